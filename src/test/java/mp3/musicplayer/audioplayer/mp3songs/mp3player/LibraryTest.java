/*
 * Follows the dashboard's five count tiles into their lists, checking the rows shown and the
 * intent that a row click starts. It then opens album, artist and genre detail screens directly
 * through Navigation. The helpers pop back to the dashboard before each tap and read the
 * recyclerview of whatever fragment the container then shows, so every tile's list must use that
 * id.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.AppMainActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.SecondActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.dashboard.DashboardFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments.SearchFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.Navigation;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /** Taps the dashboard's count tile at position and gives the rows of the list it opens. */
    private static List<String> openList(AppMainActivity activity, int position) {
        // Pops the previous list so the dashboard is current again. On the first call the back
        // stack is empty and nothing is popped.
        activity.getSupportFragmentManager().popBackStackImmediate();
        DashboardFragment dashboard = (DashboardFragment) current(activity);
        Screens.row(dashboard.topList, position).performClick();
        // Idling lets the fragment transaction commit, so the container holds the new list.
        ShadowLooper.idleMainLooper();
        return Screens.rowTexts(list(activity));
    }

    private static Fragment current(AppMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static RecyclerView list(AppMainActivity activity) {
        return current(activity).getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void eachCountOpensItsListAndARowItsDetail() throws Exception {
        AppMainActivity activity = Screens.startApp();
        // Folder rows show the file name and then its full path, built from the folder path plus a
        // slash.
        String folder = DeviceMedia.folder.getPath() + "/";
        // Tiles 0 to 4 are tracks, albums, artists, genres and folders, in that order.
        assertEquals(Arrays.asList("Alpha Song|Ann", "Beta Song|Ann", "Gamma Song|Bob"), openList(activity, 0));
        assertEquals(Arrays.asList("First Album|Ann", "Second Album|Bob"), openList(activity, 1));
        Screens.row(list(activity), 1).performClick();
        // getNextStartedActivity removes the intent, so later checks only see the next click's
        // start.
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals("CONSTANT_ID_ALBUM", album.getAction());
        assertEquals(DeviceMedia.SECOND_ALBUM, album.getLongExtra("ALBUM_ID", -1));
        // Artist rows pair a name with a song count, in the singular for one.
        assertEquals(Arrays.asList("Ann|2 songs", "Bob|1 song"), openList(activity, 2));
        Screens.row(list(activity), 0).performClick();
        assertEquals(DeviceMedia.ANN, shadowOf(activity).getNextStartedActivity().getLongExtra("ARTIST_ID", -1));
        // Jazz is listed before Rock, although Rock was inserted first.
        assertEquals(Arrays.asList("Jazz|1 song", "Rock|2 songs"), openList(activity, 3));
        Screens.row(list(activity), 1).performClick();
        assertEquals(DeviceMedia.rockId, shadowOf(activity).getNextStartedActivity().getLongExtra("GENRE_ID", -1));
        assertEquals(Arrays.asList("alpha.mp3|" + folder + "alpha.mp3", "beta.mp3|" + folder + "beta.mp3",
                "gamma.mp3|" + folder + "gamma.mp3"), openList(activity, 4));

        // Back on the dashboard, the playlist button swaps the container to the search fragment.
        activity.getSupportFragmentManager().popBackStackImmediate();
        ((DashboardFragment) current(activity)).goToPlaylistButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(current(activity) instanceof SearchFragment);
    }

    @Test
    public void detailsShowAnAlbumsArtistsAndGenresSongs() throws Exception {
        AppMainActivity activity = Screens.startApp();

        // Navigation only starts the detail activity, and followStart then builds it.
        Navigation.openAlbum(activity, DeviceMedia.FIRST_ALBUM);
        SecondActivity album = (SecondActivity) Screens.followStart(activity);
        assertEquals("First Album", album.title);
        assertEquals(Arrays.asList("Alpha Song|Ann", "Beta Song|Ann"),
                Screens.rowTexts((RecyclerView) album.findViewById(R.id.recyclerview)));
        ImageView art = album.findViewById(R.id.album_art);
        // The art arrives asynchronously. Up to 100 rounds of 20 ms, about two seconds, keep
        // idling the looper until a bitmap drawable is set.
        for (int i = 0; i < 100 && !(art.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(art.getDrawable() instanceof BitmapDrawable);
        // the palette of the red art colours the status bar
        int statusBar = 0;
        // Starting from 0, where red equals blue, the loop waits until red exceeds blue, again for
        // about two seconds at most.
        for (int i = 0; i < 100 && Color.red(statusBar) <= Color.blue(statusBar); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            statusBar = album.getWindow().getStatusBarColor();
        }
        // Red must be more than twice blue, a stricter bound than the loop's exit test.
        assertTrue(Color.red(statusBar) > 2 * Color.blue(statusBar));
        // an album whose songs are gone still opens, with no rows
        Navigation.openAlbum(activity, 999);
        // The id 999 matches no songs, so the screen opens with zero rows.
        assertEquals(Arrays.asList(), Screens.rowTexts((RecyclerView) Screens.followStart(activity).findViewById(R.id.recyclerview)));

        Navigation.openArtist(activity, DeviceMedia.BOB);
        SecondActivity artist = (SecondActivity) Screens.followStart(activity);
        assertEquals("Bob", artist.title);
        assertEquals(Arrays.asList("Gamma Song|Bob"),
                Screens.rowTexts((RecyclerView) artist.findViewById(R.id.recyclerview)));

        // A genre is opened with its name as well as its id, and the screen's title shows that
        // name.
        Navigation.openGenre(activity, DeviceMedia.rockId, "Rock");
        SecondActivity genre = (SecondActivity) Screens.followStart(activity);
        assertEquals("Rock", genre.title);
        assertEquals(Arrays.asList("Alpha Song|Ann", "Beta Song|Ann"),
                Screens.rowTexts((RecyclerView) genre.findViewById(R.id.recyclerview)));
    }
}
