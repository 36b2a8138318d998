/*
 * Builds the launcher screen and routes its menu and dashboard taps. onCreate applies the skin
 * background, sets the fragment container layout and creates the NavigationHelper, handing it this
 * activity. The options menu and the inner PlaylistController then pass screen changes either to
 * that helper, for lists shown inside this activity, or to Navigation, for other screens. Both
 * depend on onCreate having run first.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.Navigation;

/**
 * The launcher: the dashboard, from which the library lists open in place. The action
 * CONSTANT_ID_NOWPLAYING opens the player on top.
 */
public class AppMainActivity extends ThemedActivity {

    /**
     * The screen change that NavigationHelper.commitPending runs next.
     */
    public FragmentTransaction pendingTransaction;
    /**
     * Inner and non-static, so each call reaches this activity's navigationHelper. It is created
     * along with the field, but a call before onCreate would find the helper still null.
     */
    public PlaylistController playlistController = new PlaylistController();
    private NavigationHelper navigationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        if (MusicUtils.isGradientViewEnabled(this) || MusicUtils.isImageViewEnabled(this)) {
            MusicUtils.applyWindowBackground(this, MusicUtils.getGradientViewColor(this));
        }
        navigationHelper = new NavigationHelper(this);
        // Only on a first start. After recreation the fragment manager restores the fragment
        // already shown, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            navigationHelper.showMainFragment();
        }
        if ("CONSTANT_ID_NOWPLAYING".equals(getIntent().getAction())) {
            navigationHelper.openPlayer();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            Navigation.openSearch(this);
        } else if (id == R.id.action_now_playing) {
            Navigation.openPlayer(this, true);
        } else if (id == R.id.action_equalizer) {
            Navigation.openEqualizer(this);
        } else if (id == R.id.action_theme) {
            navigationHelper.showThemeFragment();
        } else if (id == R.id.action_about) {
            navigationHelper.showAboutFragment();
        } else {
            // Unhandled ids go to the superclass, which returns false if it does not handle them
            // either. Every id matched above is consumed by returning true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Opens the library list behind each dashboard count and the playlists link.
     */
    public class PlaylistController {
        public void clickOnTracks() {
            navigationHelper.showSongsFragment();
        }

        public void clickOnAlbums() {
            navigationHelper.showAlbumsFragment();
        }

        public void clickOnArtist() {
            navigationHelper.showArtistsFragment();
        }

        public void clickOnGenres() {
            navigationHelper.showGenresFragment();
        }

        public void clickOnFolders() {
            navigationHelper.showFoldersFragment();
        }

        public void clickOnPlaylists() {
            navigationHelper.showPlaylistsFragment();
        }
    }
}
