/*
 * Checks the dashboard fragment's three lists against the seeded media: the count tiles, the
 * playlist row with its open and create actions, and the extra row's links to other screens. Each
 * test starts the app through Screens and takes the dashboard from the fragment container. Rows
 * are compared as their visible texts joined by "|", so an empty tile reads as "".
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.AppMainActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.PlaylistActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.SettingsActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.dashboard.DashboardFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.MainHubActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.proapp.InAppActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.themeColor.SkinActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * The cast only holds while the container shows the dashboard, as it does right after start.
     */
    private static DashboardFragment dashboard(AppMainActivity activity) {
        return (DashboardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void launcherShowsTheLibraryCounts() throws Exception {
        DashboardFragment dashboard = dashboard(Screens.startApp());
        // The counts follow the seed: three tracks, two albums, two artists, two genres, and the
        // three audio files in the music folder.
        assertEquals(Arrays.asList("Tracks|(3)", "Albums|(2)", "Artists|(2)", "Genres|(2)", "Folders|(3)"),
                Screens.rowTexts(dashboard.topList));
    }

    @Test
    public void playlistsRowOpensAndCreatesPlaylists() throws Exception {
        AppMainActivity activity = Screens.startApp();
        RecyclerView playlists = dashboard(activity).playerList;
        // the favourites playlist that the start creates, the seeded one, and the add tile
        assertEquals(Arrays.asList("Favorites", "Road Trip", ""), Screens.rowTexts(playlists));

        // Row 1 is the seeded Road Trip playlist. peek leaves the intent queued so that
        // followStart can still take it.
        Screens.row(playlists, 1).performClick();
        Intent opened = shadowOf(activity).peekNextStartedActivity();
        assertEquals(DeviceMedia.FIRST_ALBUM, opened.getLongExtra("ALBUM_ID", -1));
        PlaylistActivity playlist = (PlaylistActivity) Screens.followStart(activity);
        // Only Beta and Gamma are members, with play orders 1 and 2.
        assertEquals(Arrays.asList("Beta Song|Ann", "Gamma Song|Bob"),
                Screens.rowTexts((RecyclerView) playlist.findViewById(R.id.recyclerview)));

        // The last row is the add tile, and it opens a dialog rather than an activity.
        Screens.row(playlists, 2).performClick();
        ShadowLooper.idleMainLooper();
        MaterialDialog create = (MaterialDialog) ShadowDialog.getLatestDialog();
        View createButton = create.getActionButton(DialogAction.POSITIVE);
        // The create button stays disabled until the input has text, so a playlist with an empty
        // name can't be submitted.
        assertFalse(createButton.isEnabled());
        create.getInputEditText().setText("Chill");
        assertTrue(createButton.isEnabled());
        createButton.performClick();
        ShadowLooper.idleMainLooper();
        // The new playlist is listed first, ahead of Favorites and Road Trip, and the add tile
        // stays last.
        assertEquals(Arrays.asList("Chill", "Favorites", "Road Trip", ""), Screens.rowTexts(playlists));
    }

    @Test
    public void extraRowOpensItsScreens() throws Exception {
        AppMainActivity activity = Screens.startApp();
        RecyclerView extra = dashboard(activity).extraList;
        assertEquals(Arrays.asList("Settings", "Music Hub", "Get Pro", "Skin"), Screens.rowTexts(extra));
        // The classes are in the same order as the row texts, so index i ties each tile to its
        // screen.
        Class<?>[] opens = {SettingsActivity.class, MainHubActivity.class, InAppActivity.class, SkinActivity.class};
        for (int i = 0; i < opens.length; i++) {
            // The click goes to the default_id view inside the row, not to the row itself.
            Screens.row(extra, i).findViewById(R.id.default_id).performClick();
            assertEquals(opens[i].getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
            if (opens[i] == InAppActivity.class) {
                // the store's billing answers unpaid, so the app stays free
                Screens.followStart(activity).findViewById(R.id.buy).performClick();
                // followStart has already taken the intent off the queue, so the next pass peeks
                // at the next tile's start.
                assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
                assertFalse(MusicUtils.isPremiumUser());
            } else {
                // Taking the intent off the queue is needed, or the next peek would see this
                // tile's intent again.
                shadowOf(activity).getNextStartedActivity();
            }
        }
    }
}
