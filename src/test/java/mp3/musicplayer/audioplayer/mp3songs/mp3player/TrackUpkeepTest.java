/*
 * Robolectric tests that drive the app's track list, artist screen, playlist screen and settings
 * through the UI, then check that deleting, removing, sharing and clearing reach the library, the
 * playback queue, the recently-played and top-tracks stores, and the event bus. Each test starts
 * the app with Screens.startApp. The helpers work as a set: played seeds both stores, pick
 * long-presses a row and clicks a popup item, and ids drains a store's cursor into a list for the
 * assertions.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.AppMainActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.RecentlyPlayedStore;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.TopTracksStore;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.playlist.PlaylistSongLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song.SongLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlaybackQueue;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.Events;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.Navigation;

@RunWith(RobolectricTestRunner.class)
public class TrackUpkeepTest {

    /**
     * Records every PlaylistChangedEvent posted on EventBus while it is registered; the delete
     * test registers it only around the delete, so it counts that delete's events alone.
     */
    public static class EventLog {
        public final List<Object> events = new ArrayList<>();

        @Subscribe
        public void on(Events.PlaylistChangedEvent event) {
            events.add(event);
        }
    }

    /** Marks the tracks as played lately and as played often. */
    static void played(Context context, long... ids) {
        for (long id : ids) {
            ContentValues recent = new ContentValues();
            recent.put("song_id", id);
            // The id itself serves as both timestamp and count; the tests only check which ids are
            // left, so any value per row would do.
            recent.put("time_played", id);
            RecentlyPlayedStore.getInstance(context).getWritableDatabase().insert("recently_played", null, recent);
            ContentValues top = new ContentValues();
            top.put("song_id", id);
            top.put("play_count", id);
            TopTracksStore.getInstance(context).getWritableDatabase().insert("play_count", null, top);
        }
    }

    /**
     * Reads column 0 of each row as a long and closes the cursor, so each call needs a fresh
     * query.
     */
    static List<Long> ids(Cursor cursor) {
        List<Long> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        cursor.close();
        return ids;
    }

    /** Long-presses the row and picks the popup menu's item of that title. */
    static void pick(RecyclerView list, int row, String title) {
        Screens.row(list, row).performLongClick();
        // The long-click just shown this popup, so the latest popup is the row's own menu.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title)) {
                // Calls the menu's listener directly; if no title matches, nothing is clicked and
                // the caller's later assertions fail.
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
        // Runs posted main-thread work, such as a dialog or a list refresh, before the caller goes
        // on.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deletingATrackTakesItOutOfTheLibraryQueueAndStores() throws Exception {
        AppMainActivity activity = Screens.startApp();
        // Clearing and then queueing every device song makes the delete's effect countable: three
        // queued before, two after.
        PlaybackQueue.getInstance().clear();
        for (Song song : new mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.loaders.SongLoader(activity).querySongs()) {
            PlaybackQueue.getInstance().add(song);
        }
        // Seeds Alpha and Beta in both stores, so after Alpha's delete only Beta's id should
        // remain in each.
        played(activity, DeviceMedia.alphaId, DeviceMedia.betaId);
        EventLog log = new EventLog();
        EventBus.getDefault().register(log);

        activity.playlistController.clickOnTracks();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Row 0 is Alpha Song, since Beta and Gamma are the rows left afterwards; the delete asks
        // for confirmation in a MaterialDialog, whose positive button is pressed next.
        pick(list, 0, "Delete");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Unregisters before the assertions so the shared default bus does not keep this log after
        // the test.
        EventBus.getDefault().unregister(log);

        assertEquals(Arrays.asList("Beta Song|Ann", "Gamma Song|Bob"), Screens.rowTexts(list));
        assertEquals(2, SongLoader.getAllSongs(activity).size());
        // The delete removes the audio file from disk, not just the library entry.
        assertFalse(DeviceMedia.alpha.exists());
        assertEquals(2, PlaybackQueue.getInstance().size());
        assertEquals("Beta Song", PlaybackQueue.getInstance().getSong(0).getTitle());
        assertEquals(Arrays.asList(DeviceMedia.betaId), ids(RecentlyPlayedStore.getInstance(activity).queryIds()));
        assertEquals(Arrays.asList(DeviceMedia.betaId), ids(TopTracksStore.getInstance(activity).queryIds()));
        assertEquals("1 track deleted", ShadowToast.getTextOfLatestToast());
        // Exactly one PlaylistChangedEvent for one deleted track.
        assertEquals(1, log.events.size());
    }

    @Test
    public void deletingAnArtistsLastTrackTakesTheArtistOffTheList() throws Exception {
        AppMainActivity activity = Screens.startApp();
        activity.playlistController.clickOnArtist();
        ShadowLooper.idleMainLooper();
        RecyclerView artists = activity.findViewById(R.id.recyclerview);
        // Row 1 is Bob, whose only track is row 0 of the screen that opens; deleting it must
        // refresh the first activity's artist list, leaving Ann alone.
        Screens.row(artists, 1).performClick();
        Activity bob = Screens.followStart(activity);
        pick((RecyclerView) bob.findViewById(R.id.recyclerview), 0, "Delete");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Ann|2 songs"), Screens.rowTexts(artists));
    }

    @Test
    public void playlistTracksCanBeSharedAndTakenOut() throws Exception {
        AppMainActivity activity = Screens.startApp();
        Navigation.openPlaylist(activity, "CONSTANT_ID_PLAYLIST_USERCREATED", -1, "Road Trip", DeviceMedia.roadTripId, null);
        Activity playlist = Screens.followStart(activity);
        RecyclerView list = playlist.findViewById(R.id.recyclerview);

        pick(list, 1, "Share");
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does; its
        // stream is the file's path parsed as a Uri.
        Intent share = shadowOf(playlist).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse(DeviceMedia.gamma.getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // After row 0 is removed, Gamma is the only row left; the playlist shrinks while the
        // library keeps all three songs.
        pick(list, 0, "Remove from playlist");
        assertEquals(Arrays.asList("Gamma Song|Bob"), Screens.rowTexts(list));
        assertEquals(1, PlaylistSongLoader.getSongsInPlaylist(activity, DeviceMedia.roadTripId).size());
        assertEquals(3, SongLoader.getAllSongs(activity).size());
    }

    @Test
    public void settingsClearRecentlyPlayedAndTopTracks() throws Exception {
        AppMainActivity activity = Screens.startApp();
        played(activity, DeviceMedia.alphaId);
        Navigation.openSettings(activity);
        Activity settings = Screens.followStart(activity);

        settings.findViewById(R.id.clear_recently_played).performClick();
        assertTrue(ids(RecentlyPlayedStore.getInstance(activity).queryIds()).isEmpty());
        // Clearing recently played leaves top tracks untouched, so the two stores are cleared
        // separately.
        assertEquals(1, ids(TopTracksStore.getInstance(activity).queryIds()).size());
        settings.findViewById(R.id.clear_top_tracks).performClick();
        assertTrue(ids(TopTracksStore.getInstance(activity).queryIds()).isEmpty());
    }
}
