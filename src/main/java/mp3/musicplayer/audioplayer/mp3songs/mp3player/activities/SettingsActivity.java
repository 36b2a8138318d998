/*
 * Gives SingleFragmentActivity a new SettingsFragment each time it asks, which happens only when
 * there is no saved state.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.activities;

import androidx.fragment.app.Fragment;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments.SettingsFragment;

/**
 * Hosts the settings screen that Navigation.openSettings opens.
 */
public class SettingsActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new SettingsFragment();
    }
}
