/*
 * A LibraryFragment that lists every artist. Each row is tagged Artist and holds the artist's id
 * and name, with a pluralised song count as subtitle.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.adapters.ItemListAdapter;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.artist.Artist;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.artist.ArtistLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;

public class ArtistsFragment extends LibraryFragment {

    @Override
    protected String getTitle() {
        return getString(R.string.artists);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // Rebuilt on each call, so a reload reads the media store again.
        List<ItemListAdapter.Item> items = new ArrayList<>();
        for (Artist artist : ArtistLoader.getAllArtists(getActivity())) {
            // formatQuantity picks the Nsongs plural form that matches the artist's songCount, so
            // a count of 1 and a count of 5 use different forms.
            items.add(new ItemListAdapter.Item(MusicUtils.MediaType.Artist, artist.id, artist.name,
                    MusicUtils.formatQuantity(getActivity(), R.plurals.Nsongs, artist.songCount)));
        }
        return new ItemListAdapter(getActivity(), items, null);
    }
}
