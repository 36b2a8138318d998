/*
 * Each text change runs search right away. The method reloads all songs, albums and artists from
 * the media store, keeps those whose name contains the query, and replaces the list's adapter with
 * the hits. Songs come first, then albums, then artists, each in its loader's order.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.adapters.ItemListAdapter;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.album.Album;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.album.AlbumLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.artist.Artist;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.artist.ArtistLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song.SongLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;

/**
 * Finds the songs, albums and artists whose names hold the typed text, case aside. An album or
 * an artist hit opens its detail.
 */
public class SearchFragment extends Fragment {

    /**
     * Set in onCreateView and replaced with a new adapter on every search.
     */
    private RecyclerView results;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        results = view.findViewById(R.id.recyclerview);
        results.setLayoutManager(new LinearLayoutManager(getActivity()));
        EditText query = view.findViewById(R.id.search_text);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming and lower-casing once here means matches only has to lower-case the
                // name; typing "  Rock " searches for "rock".
                search(s.toString().trim().toLowerCase(Locale.getDefault()));
            }
        });
        return view;
    }

    private void search(String query) {
        List<ItemListAdapter.Item> hits = new ArrayList<>();
        // A query that is empty after trimming gives an empty list rather than every item.
        if (!query.isEmpty()) {
            // Each keystroke runs three full media-store queries, one per loader.
            for (Song song : SongLoader.getAllSongs(getActivity())) {
                if (matches(song.title, query)) {
                    // Song hits are tagged NA and hold the song id, with the artist as subtitle.
                    hits.add(new ItemListAdapter.Item(MusicUtils.MediaType.NA, song.id, song.title, song.artist));
                }
            }
            for (Album album : AlbumLoader.getAllAlbums(getActivity())) {
                if (matches(album.title, query)) {
                    // Album and artist hits use their section's name as the subtitle, which shows
                    // what kind of result each row is.
                    hits.add(new ItemListAdapter.Item(MusicUtils.MediaType.Album, album.id, album.title, getString(R.string.albums)));
                }
            }
            for (Artist artist : ArtistLoader.getAllArtists(getActivity())) {
                if (matches(artist.name, query)) {
                    hits.add(new ItemListAdapter.Item(MusicUtils.MediaType.Artist, artist.id, artist.name, getString(R.string.artists)));
                }
            }
        }
        // A fresh adapter replaces the previous results entirely.
        results.setAdapter(new ItemListAdapter(getActivity(), hits, null));
    }

    private static boolean matches(String name, String query) {
        // A null name never matches. Both sides use the default locale, so case folds the same
        // way; "Beatles" matches the query "eat".
        return name != null && name.toLowerCase(Locale.getDefault()).contains(query);
    }
}
