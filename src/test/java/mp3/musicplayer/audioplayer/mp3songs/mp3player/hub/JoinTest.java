/*
 * Robolectric tests of this device as a hub client, with FakeHub on loopback acting as the host
 * and tab-separated text lines passing between them. Each test starts from HubRig.setUp("Dee") and
 * a visible MainHubActivity; tests that join create a FakeHub, which tearDown closes before
 * HubRig.tearDown runs. fake.say lines come from the host and fake.expect lines are those the
 * client sends, written in the order the exchange runs. The client's side is checked through
 * dialogs found by fragment tag, toasts, the player bar's times, the AudioTrack's play state and
 * the last seek recorded by TimedExtractor.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub;

import static mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.HubRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioTrack;
import android.net.wifi.WifiManager;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.*;
import java.util.Arrays;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlayerClient;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PreferenceUtil;

/**
 * This device joins a hub, played here by the test's FakeHub on loopback; then the hub's settings,
 * the sync offset a joined device applies, and the network choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HubRig.TimedExtractor.class)
public class JoinTest {
    private MainHubActivity hub;
    /**
     * Null until a test creates it, so tearDown closes it only when it was set.
     */
    private FakeHub fake;

    @Before
    public void setUp() throws Exception {
        HubRig.setUp("Dee");
        hub = Robolectric.buildActivity(MainHubActivity.class).setup().visible().get();
    }

    @After
    public void tearDown() throws Exception {
        if (fake != null) {
            fake.close();
        }
        HubRig.tearDown();
    }

    private void waitForSong() throws Exception {
        // Done when the played samples reach the allowed count and runs() holds only 7, a single
        // run of the host's song with nothing played before it.
        waitFor("the hub's song", () -> played.size() >= allowed && runs().equals(Arrays.asList(7)));
    }

    /** Starts the hub at ID 9 and joins it, its song held after ten samples. */
    private void join() throws Exception {
        fake = new FakeHub();
        hold(10);
        joinById(hub, "9");
    }

    /** Types the value into the preference's dialog and presses OK. */
    private static void enter(PreferenceFragment settings, String key, String value) {
        EditTextPreference preference = (EditTextPreference) settings.findPreference(key);
        // performClick opens the preference's dialog; the value goes into its EditText and the
        // positive button commits it; then the looper is idled so posted work finishes before the
        // caller reads the stored values.
        preference.performClick(settings.getPreferenceScreen());
        preference.getEditText().setText(value);
        ((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Dialog dialog(String tag) {
        // Idles first so that a dialog shown by a click, or restored after recreation, is attached
        // before the fragment is looked up by tag.
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) hub.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void click(String tag, int id) {
        dialog(tag).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void joiningByIdFollowsTheHost() throws Exception {
        join();
        // The client's first line names the user, and it then fetches album art over HTTP.
        fake.expect("DETAILS\tDee");
        fake.expect("GET /musicplayer.audioplayer.albumart HTTP/1.1");
        waitForSong();
        // 0:05 is the host song's five seconds, the same end the seek below goes to.
        assertEquals("0:05", text(hub, R.id.total_song_time));
        waitFor("the wait dialog gone", () -> hub.getSupportFragmentManager().findFragmentByTag("joinDialog") == null);

        // changeplaystate carries the new playing flag: false pauses both the AudioTrack and
        // PlayerClient, and true resumes both.
        fake.say("musicplayer.audioplayer.changeplaystate\tfalse");
        waitFor("paused", () -> track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED && !PlayerClient.getInstance().isPlaying());
        fake.say("musicplayer.audioplayer.changeplaystate\ttrue");
        waitFor("playing", () -> track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && PlayerClient.getInstance().isPlaying());

        // Positions are in microseconds: 2000000 is 2 s, and the song's 5 s end below is 5000000;
        // seeknow makes the client send requestsync and then seek to the host's position.
        fake.position = 2000000;
        fake.say("musicplayer.audioplayer.seeknow");
        fake.expect("musicplayer.audioplayer.requestsync");
        waitFor("the seek", () -> TimedExtractor.lastSeek == 2000000);

        // The next song's details are tab-separated; the 6000 shows as 0:06 once that song is
        // loaded.
        fake.details = "Echo Song\tEve\t6000\t35\tFourth Album";
        fake.say("musicplayer.audioplayer.nextsong");
        // to the song's end, 5 s
        waitFor("the seek to the end", () -> TimedExtractor.lastSeek == 5000000);
        hold(5);
        // With the last five samples used up, the wait dialog comes back while the client moves to
        // the next song.
        waitFor("the song's end", () -> hub.getSupportFragmentManager().findFragmentByTag("joinDialog") != null);
        later(1);
        // The client asks for the next song, the host confirms with true, and the client sends
        // getsong before the new length appears.
        fake.expect("musicplayer.audioplayer.nextsong");
        fake.say("musicplayer.audioplayer.nextsong\ttrue");
        fake.expect("musicplayer.audioplayer.getsong");
        waitFor("the next song", () -> text(hub, R.id.total_song_time).equals("0:06"));
        fake.expect("GET /musicplayer.audioplayer.albumart HTTP/1.1");

        // On stop the client closes its connection, which the fake reads as EOF.
        fake.say("musicplayer.audioplayer.stop");
        fake.expect("EOF");
    }

    @Test
    public void idsOutsideOneTo255AreRefusedAndNoHubIsReported() throws Exception {
        // Every ID here is refused before any connection: empty, 0, 256, and 99999999999, which is
        // too large for an int; each try adds one toast, and the join dialog stays open, so it is
        // dismissed by hand before the next one.
        for (String id : new String[] {"", "0", "256", "99999999999"}) {
            int toasts = ShadowToast.shownToastCount();
            joinById(hub, id);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("Invalid Music Hub ID", ShadowToast.getTextOfLatestToast());
            ((DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("join")).dismiss();
        }
        // 255 is the top ID that passes the check; no FakeHub exists in this test, so the search
        // ends with No hub found and the wait dialog goes.
        joinById(hub, "255");
        waitFor("no hub found", () -> "No hub found".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the wait dialog gone", () -> hub.getSupportFragmentManager().findFragmentByTag("joinDialog") == null);
    }

    @Test
    public void scanningListsEachHubThatAnswersAndJoinsTheOneTappedTillItKicks() throws Exception {
        fake = new FakeHub();
        hold(10);
        // The test answers discovery itself: a socket on port 4747 takes the client's packet, and
        // sockets on two other loopback addresses reply with the names the scan dialog lists.
        try (DatagramSocket discovery = new DatagramSocket(4747);
             DatagramSocket first = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"));
             DatagramSocket second = new DatagramSocket(0, InetAddress.getByName("127.0.0.3"))) {
            // The thread waits for a single packet and sends both replies to that packet's sender;
            // if the sockets close first, receive throws and the thread ends without failing the
            // test.
            new Thread(() -> {
                try {
                    DatagramPacket hello = new DatagramPacket(new byte[64], 64);
                    discovery.receive(hello);
                    first.send(new DatagramPacket("Hostie".getBytes(), 6, hello.getSocketAddress()));
                    second.send(new DatagramPacket("Al".getBytes(), 2, hello.getSocketAddress()));
                } catch (Exception closed) {
                    // the test is over
                }
            }).start();
            shadowOf(hub).clickMenuItem(R.id.action_scan);
            ShadowLooper.idleMainLooper();
            DialogFragment scan = (DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("servers");
            RecyclerView list = scan.getDialog().findViewById(R.id.list_users);
            waitFor("both hubs listed", () -> list.getAdapter().getItemCount() == 2);
            // The dialog's list is measured and laid out by hand, so that its rows exist as
            // children for getChildAt.
            list.measure(0, 0);
            list.layout(0, 0, 400, 400);
            // Rows follow reply order: Hostie replied first.
            assertEquals("Hostie", text(list.getChildAt(0), R.id.username));
            assertEquals("Al", text(list.getChildAt(1), R.id.username));
            list.getChildAt(0).findViewById(R.id.viewId).performClick();
        }
        fake.expect("DETAILS\tDee");
        waitForSong();
        // After kicked, the client closes the connection, tells the user with a toast and resets
        // the bar, whose total time shows 0.
        fake.say("musicplayer.audioplayer.kicked");
        fake.expect("EOF");
        waitFor("the kick told", () -> "The host removed you from the hub".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(hub, R.id.total_song_time));
    }

    @Test
    public void dialogsOpenWhenTheScreenIsRecreatedStillAct() throws Exception {
        fake = new FakeHub();
        hold(10);
        ActivityController<MainHubActivity> screen = Robolectric.buildActivity(MainHubActivity.class).setup().visible();
        hub = screen.get();
        // All three dialogs are opened before recreation, so each must be restored and still act
        // on the new activity.
        for (int item : new int[] {R.id.action_scan, R.id.action_network, R.id.action_join}) {
            shadowOf(hub).clickMenuItem(item);
        }
        // recreate gives a new activity instance, so hub is reassigned before dialogs are looked
        // up on it.
        hub = screen.recreate().get();
        // No hub has answered the scan, so the restored list shows its empty view.
        assertEquals(View.VISIBLE, dialog("servers").findViewById(R.id.empty_view).getVisibility());
        ((EditText) dialog("join").findViewById(R.id.music_hub_id)).setText("9");
        click("join", R.id.join);
        fake.expect("DETAILS\tDee");
        // Choosing the hotspot turns Wi-Fi off.
        click("network", R.id.hotSpot);
        assertFalse(((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
    }

    @Test
    public void settingsSyncAndNetworkChoicesTakeEffect() throws Exception {
        shadowOf(hub).clickMenuItem(R.id.action_settings);
        HubSettingsActivity settings = Robolectric.buildActivity(HubSettingsActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_wrapper);
        // Empty entries change nothing visible: the username stays Dee, and the hotspot name reads
        // as the one built from it, Dee's Music Player Network.
        enter(screen, "username", "");
        enter(screen, "hotspot_name", "");
        assertEquals("Dee", PreferenceUtil.getUsername(app()));
        assertEquals("Dee's Music Player Network", PreferenceUtil.getHotspotName(app()));
        enter(screen, "username", "Zed");
        enter(screen, "hotspot_name", "Zed Net");
        assertEquals("Zed", PreferenceUtil.getUsername(app()));
        assertEquals("Zed Net", PreferenceUtil.getHotspotName(app()));
        assertEquals("Zed", screen.findPreference("username").getSummary().toString());

        // The join now sends the new name, Zed.
        join();
        fake.expect("DETAILS\tZed");
        waitFor("the hub's song", () -> played.size() >= allowed);
        shadowOf(hub).clickMenuItem(R.id.action_sync);
        // Two plus steps and one minus step leave one step, and the field shows 10.
        click("sync", R.id.adjust_sync_positive);
        click("sync", R.id.adjust_sync_positive);
        click("sync", R.id.adjust_sync_negative);
        assertEquals("10", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.edit_sync_options));
        // a typed offset is the one applied
        ((EditText) dialog("sync").findViewById(R.id.edit_sync_options)).setText("25");
        // With the host at 3000000 µs and the typed offset of 25, the client seeks to 3000025, the
        // host's position plus the offset.
        fake.position = 3000000;
        click("sync", R.id.adjust_sync);
        fake.expect("musicplayer.audioplayer.requestsync");
        waitFor("the sync", () -> TimedExtractor.lastSeek == 3000025);
        // a broken connection ends the song
        fake.reset();
        waitFor("the song stopped", () -> track.getPlayState() == AudioTrack.PLAYSTATE_STOPPED);

        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // Mobile data starts on, so the hotspot choice can be seen turning it off.
        shadowOf(phone).setDataEnabled(true);
        shadowOf(hub).clickMenuItem(R.id.action_network);
        // Wi-Fi turns Wi-Fi on and leaves data on; the hotspot turns both off; Wi-Fi again turns
        // Wi-Fi back on.
        click("network", R.id.wifi);
        assertTrue(wifi.isWifiEnabled());
        assertTrue(phone.isDataEnabled());
        shadowOf(hub).clickMenuItem(R.id.action_network);
        click("network", R.id.hotSpot);
        assertFalse(wifi.isWifiEnabled());
        assertFalse(phone.isDataEnabled());
        shadowOf(hub).clickMenuItem(R.id.action_network);
        click("network", R.id.wifi);
        assertTrue(wifi.isWifiEnabled());
    }
}
