/*
 * Shows one playlist's songs. The toolbar title and the header image come from the launching
 * intent's extras, and the list comes from PlaylistSongLoader. The list is bound through a
 * SongListAdapter that is told which playlist it shows.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.adapters.songs.SongListAdapter;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.playlist.PlaylistSongLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;

/**
 * A playlist's songs under its name and the art of its first song's album, as
 * Navigation.openPlaylist passes them. A song can be taken out of the playlist here.
 */
public class PlaylistActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MusicUtils.isGradientViewEnabled(this) || MusicUtils.isImageViewEnabled(this)) {
            MusicUtils.applyWindowBackground(this, MusicUtils.getGradientViewColor(this));
        }
        setContentView(R.layout.activity_playlist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("CONSTANT_ID_PLAYLIST_NAME"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra yields -1, which skips loading the image, so the view keeps what its
        // layout sets.
        long albumId = getIntent().getLongExtra("ALBUM_ID", -1);
        if (albumId != -1) {
            ImageLoader.getInstance().displayImage(MusicUtils.getAlbumArtUri(albumId).toString(),
                    (ImageView) findViewById(R.id.playlist_art));
        }

        long playlistId = getIntent().getLongExtra("PLAYLIST_ID", -1);
        SongListAdapter adapter = new SongListAdapter(this, PlaylistSongLoader.getSongsInPlaylist(this, playlistId));
        // Setting the id makes the adapter's long-press menu offer removal from the playlist. If
        // the PLAYLIST_ID extra is missing, the id stays -1 and that option is not shown.
        adapter.playlistId = playlistId;
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and returns to whichever activity opened it, rather than starting
        // a parent activity.
        finish();
        return true;
    }
}
