/*
 * A LibraryFragment that lists genres with at least one track. Each row is tagged Genre and holds
 * the genre's id and name, with a pluralised track count as subtitle.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.adapters.ItemListAdapter;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.genre.Genre;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.genre.GenreLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;

public class GenresFragment extends LibraryFragment {

    @Override
    protected String getTitle() {
        return getString(R.string.genre);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // Rebuilt on each call, so every reload triggers one count lookup per genre.
        List<ItemListAdapter.Item> items = new ArrayList<>();
        for (Genre genre : GenreLoader.getAllGenres(getActivity())) {
            // songCount is always positive here, because GenreLoader drops genres with a count of
            // 0.
            items.add(new ItemListAdapter.Item(MusicUtils.MediaType.Genre, genre.id, genre.name,
                    MusicUtils.formatQuantity(getActivity(), R.plurals.Nsongs, genre.songCount)));
        }
        return new ItemListAdapter(getActivity(), items, null);
    }
}
