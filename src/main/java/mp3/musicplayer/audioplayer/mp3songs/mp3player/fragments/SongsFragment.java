package mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments;

import androidx.recyclerview.widget.RecyclerView;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.adapters.songs.SongListAdapter;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song.SongLoader;

public class SongsFragment extends LibraryFragment {

    @Override
    protected String getTitle() {
        return getString(R.string.tracks);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new SongListAdapter(getActivity(), SongLoader.getAllSongs(getActivity()));
    }
}
