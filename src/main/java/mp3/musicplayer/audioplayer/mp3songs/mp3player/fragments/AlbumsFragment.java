/*
 * A LibraryFragment that lists every album. Each row is an ItemListAdapter.Item tagged Album,
 * holding the album's id and title with the artist as subtitle.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.adapters.ItemListAdapter;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.album.Album;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.album.AlbumLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;

public class AlbumsFragment extends LibraryFragment {

    @Override
    protected String getTitle() {
        return getString(R.string.albums);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // Built anew on each call; LibraryFragment calls this from onCreateView and again on every
        // library or playlist change event, so each reload queries the media store again.
        List<ItemListAdapter.Item> items = new ArrayList<>();
        for (Album album : AlbumLoader.getAllAlbums(getActivity())) {
            items.add(new ItemListAdapter.Item(MusicUtils.MediaType.Album, album.id, album.title, album.artist));
        }
        // Passes no click listener, unlike FoldersFragment.
        return new ItemListAdapter(getActivity(), items, null);
    }
}
