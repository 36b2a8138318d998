/*
 * Switches the main activity's R.id.fragment_container between the dashboard, the library
 * sections, settings, about and theme screens, and launches the player activity. Each show method
 * except showMainFragment builds a replace transaction and adds it to the back stack. It parks
 * that transaction in the activity's pendingTransaction field and commits it through
 * commitPending, which clears the field. showMainFragment commits its replacement directly, with
 * no back stack entry.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.activities;

import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.dashboard.DashboardFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments.AboutFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments.SearchFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments.LibraryFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments.SettingsFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments.ThemeFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments.SongsFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments.AlbumsFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments.ArtistsFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments.FoldersFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments.GenresFragment;

public class NavigationHelper {
    /**
     * The activity whose fragment manager and pendingTransaction field every method here uses.
     */
    public AppMainActivity activity;

    public NavigationHelper(AppMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Commits at once without addToBackStack, so this replacement is not recorded as a back stack
     * entry that could be popped.
     */
    public void showMainFragment() {
        DashboardFragment dashboardFragment = new DashboardFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, dashboardFragment).commit();
    }

    public void showSongsFragment() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, new SongsFragment());
        // Songs, albums, artists, playlists, genres and folders all record their entry under
        // LibraryFragment's class name rather than their own; settings, about and theme use their
        // own class names.
        transaction.addToBackStack(LibraryFragment.class.getName());
        // The transaction is parked on the activity first, so commitPending is the single place
        // that commits and clears it.
        activity.pendingTransaction = transaction;
        commitPending();
    }

    public void showAlbumsFragment() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, new AlbumsFragment());
        transaction.addToBackStack(LibraryFragment.class.getName());
        activity.pendingTransaction = transaction;
        commitPending();
    }

    public void showArtistsFragment() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, new ArtistsFragment());
        transaction.addToBackStack(LibraryFragment.class.getName());
        activity.pendingTransaction = transaction;
        commitPending();
    }

    public void showPlaylistsFragment() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // The fragment placed in the container here is SearchFragment.
        transaction.replace(R.id.fragment_container, new SearchFragment());
        transaction.addToBackStack(LibraryFragment.class.getName());
        activity.pendingTransaction = transaction;
        commitPending();
    }

    public void showSettingsFragment() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, new SettingsFragment());
        transaction.addToBackStack(SettingsFragment.class.getName());
        activity.pendingTransaction = transaction;
        commitPending();
    }

    public void showAboutFragment() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, new AboutFragment());
        transaction.addToBackStack(AboutFragment.class.getName());
        activity.pendingTransaction = transaction;
        commitPending();
    }

    public void showThemeFragment() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, new ThemeFragment());
        transaction.addToBackStack(ThemeFragment.class.getName());
        activity.pendingTransaction = transaction;
        commitPending();
    }

    public void showGenresFragment() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, new GenresFragment());
        transaction.addToBackStack(LibraryFragment.class.getName());
        activity.pendingTransaction = transaction;
        commitPending();
    }

    public void showFoldersFragment() {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, new FoldersFragment());
        transaction.addToBackStack(LibraryFragment.class.getName());
        activity.pendingTransaction = transaction;
        commitPending();
    }

    /**
     * Starts PlayerActivity as a separate activity, so neither the container nor
     * pendingTransaction is touched.
     */
    public void openPlayer() {
        activity.startActivity(new Intent(activity, PlayerActivity.class));
    }

    /**
     * Public, so the activity can also commit a parked transaction; with nothing pending it does
     * nothing. Clearing the field after commit means a second call cannot commit the same
     * transaction again, which FragmentTransaction would reject with IllegalStateException.
     */
    public void commitPending() {
        if (activity.pendingTransaction != null) {
            activity.pendingTransaction.commit();
            activity.pendingTransaction = null;
        }
    }
}
