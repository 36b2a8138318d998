/*
 * Chooses the screen by the intent action. The album case hosts a fragment and returns early. The
 * artist and genre cases load songs through SongLoader and show them in a list under a toolbar.
 * albumId and title are assigned before any fragment is added.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.adapters.songs.SongListAdapter;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song.SongLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;

/**
 * The detail of an album, an artist or a genre, picked by the action that Navigation sets. An
 * album shows AlbumDetailFragment, which reads albumId and title from here; an artist or a genre
 * shows its songs.
 */
public class SecondActivity extends ThemedActivity {

    public long albumId;
    public String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MusicUtils.isGradientViewEnabled(this) || MusicUtils.isImageViewEnabled(this)) {
            MusicUtils.applyWindowBackground(this, MusicUtils.getGradientViewColor(this));
        }
        String action = getIntent().getAction();
        if ("CONSTANT_ID_ALBUM".equals(action)) {
            albumId = getIntent().getLongExtra("ALBUM_ID", -1);
            List<Song> songs = SongLoader.getAlbumSongs(this, albumId);
            // The title is the first song's album name, or an empty string when the query finds no
            // songs.
            title = songs.isEmpty() ? "" : songs.get(0).album;
            setContentView(R.layout.activity_fragment);
            // Only on a first start. After recreation the fragment manager restores the fragment
            // already added.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, new AlbumDetailFragment()).commit();
            }
            return;
        }
        List<Song> songs;
        if ("CONSTANT_ID_ARTIST".equals(action)) {
            songs = SongLoader.getArtistSongs(this, getIntent().getLongExtra("ARTIST_ID", -1));
            title = songs.isEmpty() ? "" : songs.get(0).artist;
        } else {
            // Every action other than album or artist, including none, is treated as a genre. Its
            // title comes from an extra and is null if that extra is absent.
            songs = SongLoader.getGenreSongs(this, getIntent().getLongExtra("GENRE_ID", -1));
            title = getIntent().getStringExtra("CONSTANT_ID_GENRE_NAME");
        }
        setContentView(R.layout.library_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new SongListAdapter(this, songs));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up only finishes this screen, returning to the activity that opened it.
        finish();
        return true;
    }
}
