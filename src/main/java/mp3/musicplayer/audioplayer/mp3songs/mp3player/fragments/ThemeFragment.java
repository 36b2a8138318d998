package mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.PlayHistoryStore;

/**
 * The light, dark or black theme choice that PlayHistoryStore.getTheme returns.
 */
public class ThemeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_theme, container, false);
        RadioGroup group = view.findViewById(R.id.theme_group);
        String theme = PlayHistoryStore.getInstance(getActivity()).getTheme();
        group.check(theme.equals("dark") ? R.id.theme_dark : theme.equals("black") ? R.id.theme_black : R.id.theme_light);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                PlayHistoryStore.getInstance(getActivity()).setTheme(
                        checkedId == R.id.theme_dark ? "dark" : checkedId == R.id.theme_black ? "black" : "light");
            }
        });
        return view;
    }
}
