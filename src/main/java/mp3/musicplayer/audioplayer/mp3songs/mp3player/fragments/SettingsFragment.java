package mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.PlayHistoryStore;

/**
 * The music folder that the folder list starts from, and the clearing of the recently played and
 * top tracks lists.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        final EditText folder = view.findViewById(R.id.folder_path);
        folder.setText(PlayHistoryStore.getInstance(getActivity()).getFolderPath());
        view.findViewById(R.id.save_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayHistoryStore.getInstance(getActivity()).setFolderPath(folder.getText().toString().trim());
                Toast.makeText(getActivity(), R.string.saved, Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.clear_recently_played).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicUtils.clearRecentlyPlayed(getActivity());
                Toast.makeText(getActivity(), R.string.cleared, Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.clear_top_tracks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicUtils.clearTopTracks(getActivity());
                Toast.makeText(getActivity(), R.string.cleared, Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }
}
