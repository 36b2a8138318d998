/*
 * Robolectric tests that drive the hub screens from launch to a filled queue, each starting with
 * HubRig.setUp and ending with HubRig.tearDown, with HubRig.TimedExtractor installed as a shadow.
 * The first test goes from the dashboard's Music Hub tile to MainHubActivity, checks the player
 * bar and the queue's rows, then checks that the name dialog refuses an empty name and stores a
 * typed one. The second test fills the queue by tapping rows in AddSongsActivity, then imports an
 * M3U file through M3UPickerActivity. Robolectric starts no activity by itself, so each started
 * intent is read from the shadow and its activity is built from it.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub;

import static mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.HubRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nononsenseapps.filepicker.FilePickerFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.DeviceMedia;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.AppMainActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.dashboard.DashboardFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlaybackQueue;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PreferenceUtil;

/**
 * The dashboard's Music Hub tile opens the hub, the queue over the player bar, and it asks a name;
 * the queue is filled from the device's songs, a tap at a time, or from an M3U file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HubRig.TimedExtractor.class)
public class HubScreensTest {

    @After
    public void tearDown() throws Exception {
        // Pairs with the HubRig.setUp call that each test makes first.
        HubRig.tearDown();
    }

    /**
     * Reads titles from the PlaybackQueue singleton, which both the add screen and the M3U import
     * write to, in queue order; the assertions compare whole lists, so order and duplicates both
     * count.
     */
    private static List<String> queued() {
        List<String> titles = new ArrayList<>();
        for (Song song : PlaybackQueue.getInstance().getSongs()) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    /** The picker's row that shows this name. */
    private static android.view.View row(RecyclerView list, String name) {
        // Only children the RecyclerView has already bound are scanned, so a row not yet shown
        // gives null; callers poll with waitFor until the row appears.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), android.R.id.text1).equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theTileOpensTheQueueAndBarAndTheHubAsksAName() throws Exception {
        // An empty username is given here, and the dialog tagged "username" is then found on the
        // hub below.
        HubRig.setUp("");
        // The queue is filled before the hub opens; the hub later shows three rows, with Beta Song
        // second.
        queueAll();
        // Starts from the package's launch intent, as a launcher would, so the dashboard fragment
        // is in the container that is read next.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class, launch).setup().visible().get();
        // Lets work posted to the main looper run, so the dashboard's tiles are bound before they
        // are read.
        ShadowLooper.idleMainLooper();
        RecyclerView tiles = ((DashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).extraList;
        // Clicks every tile named Music Hub; the click only records the started intent, which is
        // read next.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (text(tiles.getChildAt(i), R.id.item_name).equals("Music Hub")) {
                tiles.getChildAt(i).performClick();
            }
        }
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MainHubActivity.class.getName(), opened.getComponent().getClassName());

        MainHubActivity hub = Robolectric.buildActivity(MainHubActivity.class, opened).setup().visible().get();
        assertTrue(hub.findViewById(R.id.play_pause).isShown());
        RecyclerView queue = hub.findViewById(R.id.playlist);
        assertTrue(queue.isShown());
        // Three children means every queued song was bound; index 1 is the second song in queue
        // order.
        assertEquals(3, queue.getChildCount());
        assertEquals("Beta Song", text(queue.getChildAt(1), R.id.song_name));

        DialogFragment name = (DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("username");
        android.view.View join = name.getView().findViewById(R.id.join);
        // With the name field still empty, Join shows the toast and leaves the dialog added.
        join.performClick();
        assertEquals("Invalid username", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isAdded());
        ((EditText) name.getView().findViewById(R.id.music_hub_id)).setText("Dee");
        join.performClick();
        // The dismissal is posted, so the looper must run before isAdded turns false.
        ShadowLooper.idleMainLooper();
        assertFalse(name.isAdded());
        assertEquals("Dee", PreferenceUtil.getUsername(hub));
        // The hotspot name is built from the stored name: "Dee" gives "Dee's Music Hub Network".
        assertEquals("Dee's Music Hub Network", PreferenceUtil.getHotspotName(hub));
    }

    @Test
    public void tapsAndAnM3uFileFillTheQueue() throws Exception {
        HubRig.setUp("Dee");
        ActivityController<MainHubActivity> controller = Robolectric.buildActivity(MainHubActivity.class).setup().visible();
        MainHubActivity hub = controller.get();
        // The add button's started intent is taken from the shadow and AddSongsActivity is built
        // from it.
        hub.findViewById(R.id.fab_add).performClick();
        Intent add = shadowOf(hub).getNextStartedActivity();
        AddSongsActivity songs = Robolectric.buildActivity(AddSongsActivity.class, add).setup().visible().get();
        RecyclerView list = songs.findViewById(R.id.all_songs_list);
        // The device's three songs are listed some time after setup, so the list is polled until
        // all three rows exist.
        waitFor("the device's songs", () -> list.getChildCount() == 3);
        assertEquals("Alpha Song", text(list.getChildAt(0), R.id.song_name));
        assertEquals("Bob", text(list.getChildAt(2), R.id.song_artist));

        // Each tap toggles a song: Alpha and then Beta are added in tap order, a second tap on
        // Beta removes it, and a second tap on Alpha keeps it queued and shows the toast instead.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("Alpha Song", "Beta Song"), queued());
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("Alpha Song"), queued());
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList("Alpha Song"), queued());
        assertEquals("This is playing in this time", ShadowToast.getTextOfLatestToast());
        songs.onBackPressed();
        // After Back, a pause and resume of the hub give the playlist adapter the one song left.
        controller.pause().resume();
        RecyclerView queue = hub.findViewById(R.id.playlist);
        assertEquals(1, queue.getAdapter().getItemCount());

        File m3u = new File(app().getCacheDir(), "road.m3u");
        // The playlist mixes two real device paths, the last padded with spaces, with a header, an
        // EXTINF line, a path the device lacks, a blank line and a bare file name; the expected
        // queue of Gamma then Beta shows file order kept, padding trimmed and the other lines
        // adding nothing.
        Files.write(m3u.toPath(), ("#EXTM3U\n#EXTINF:5,Bob - Gamma Song\n" + DeviceMedia.gamma.getPath()
                + "\n/sdcard/Music/gone.mp3\n\ngamma.mp3\n  " + DeviceMedia.beta.getPath() + "  \n").getBytes());
        shadowOf(hub).clickMenuItem(R.id.action_import);
        // The picker is started for a result, so its reply must later be handed to the hub by
        // hand.
        Intent pick = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(M3UPickerActivity.class.getName(), pick.getComponent().getClassName());
        // the user opens the cache folder in the picker, taps the file and OK
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        M3UPickerActivity picker = Robolectric.buildActivity(M3UPickerActivity.class, pick).setup().visible().get();
        FilePickerFragment files = (FilePickerFragment) picker.getSupportFragmentManager().findFragmentByTag("filepicker_fragment");
        // A folder of six notes is shown first, so when the picker switches to the cache folder
        // its rows are bound over rows already on screen, and the road.m3u row is then checked to
        // be visible.
        File notes = new File(app().getFilesDir(), "notes");
        notes.mkdirs();
        for (int i = 0; i < 6; i++) {
            Files.write(new File(notes, "note" + i + ".txt").toPath(), "text".getBytes());
        }
        files.goToDir(notes);
        RecyclerView found = picker.findViewById(android.R.id.list);
        waitFor("a folder of notes", () -> row(found, "note0.txt") != null);
        files.goToDir(app().getCacheDir());
        waitFor("the cache folder", () -> row(found, "road.m3u") != null);
        assertEquals(android.view.View.VISIBLE, row(found, "road.m3u").getVisibility());
        row(found, "road.m3u").performClick();
        picker.findViewById(R.id.nnf_button_ok).performClick();
        // Robolectric delivers no result between activities, so the picker's result code and
        // intent are passed to the hub directly.
        shadowOf(hub).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The import replaced the queue: Alpha, queued before, is gone, and the hub's adapter
        // shows the same two songs.
        assertEquals(Arrays.asList("Gamma Song", "Beta Song"), queued());
        assertEquals(2, queue.getAdapter().getItemCount());
    }
}
