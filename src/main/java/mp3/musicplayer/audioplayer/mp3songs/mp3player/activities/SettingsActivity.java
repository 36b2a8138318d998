package mp3.musicplayer.audioplayer.mp3songs.mp3player.activities;

import android.os.Bundle;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments.SettingsFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;

/**
 * Hosts the settings screen that Navigation.openSettings opens.
 */
public class SettingsActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MusicUtils.isGradientViewEnabled(this) || MusicUtils.isImageViewEnabled(this)) {
            MusicUtils.applyWindowBackground(this, MusicUtils.getGradientViewColor(this));
        }
        setContentView(R.layout.activity_fragment);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new SettingsFragment()).commit();
        }
    }
}
