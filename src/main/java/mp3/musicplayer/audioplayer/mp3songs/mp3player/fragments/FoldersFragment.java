/*
 * folder() resolves the directory from the "path" argument or from PlayHistoryStore's stored
 * folder. createAdapter lists it through FolderLoader, subfolders first. onItemClick handles a
 * clicked directory by replacing this screen with a new FoldersFragment on the back stack.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.adapters.ItemListAdapter;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.folder.FolderLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.PlayHistoryStore;

/**
 * The subfolders and audio files of a folder, the music folder unless the "path" argument names
 * another. A subfolder opens in its place.
 */
public class FoldersFragment extends LibraryFragment implements ItemListAdapter.ItemClickListener {

    private File folder() {
        // Read again on every call; getTitle and createAdapter each call folder() separately.
        String path = getArguments() == null ? null : getArguments().getString("path");
        // Without a "path" argument, as on the first folder screen, the path stored by
        // PlayHistoryStore is used.
        return new File(path == null ? PlayHistoryStore.getInstance(getActivity()).getFolderPath() : path);
    }

    @Override
    protected String getTitle() {
        // The title is the last path segment, for example "Music" for a path ending in /Music.
        return folder().getName();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        List<ItemListAdapter.Item> items = new ArrayList<>();
        // true includes visible subfolders, which come before the audio files.
        for (File file : FolderLoader.getFolderContent(folder(), true)) {
            // The id is just the row position, since files have no media-store id. The subtitle
            // holds the full path, which onItemClick uses to find the file again.
            items.add(new ItemListAdapter.Item(MusicUtils.MediaType.NA, items.size(), file.getName(), file.getPath()));
        }
        return new ItemListAdapter(getActivity(), items, this);
    }

    @Override
    public void onItemClick(ItemListAdapter.Item item) {
        // Only directories react to a click; tapping an audio file does nothing here.
        if (new File(item.subtitle).isDirectory()) {
            FoldersFragment fragment = new FoldersFragment();
            Bundle arguments = new Bundle();
            // The child screen receives the clicked path as its "path" argument, so its folder()
            // opens that directory.
            arguments.putString("path", item.subtitle);
            fragment.setArguments(arguments);
            // Uses replace with addToBackStack, so Back returns to the parent folder's screen.
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(LibraryFragment.class.getName())
                    .commit();
        }
    }
}
