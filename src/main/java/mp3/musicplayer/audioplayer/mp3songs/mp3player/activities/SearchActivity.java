/*
 * Supplies a new SearchFragment to SingleFragmentActivity, which adds it only on a first start and
 * otherwise keeps the restored one.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.activities;

import androidx.fragment.app.Fragment;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments.SearchFragment;

/**
 * Hosts the search screen that Navigation.openSearch opens.
 */
public class SearchActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new SearchFragment();
    }
}
