/*
 * Tests this device as the hub's host, with the test playing a joined user over loopback: line
 * commands and HTTP requests on TCP port 8080, and discovery on UDP port 4747. setUp fills Alpha's
 * file with bytes 0 to 49, opens the hub, hosts from the menu, starts Alpha held after ten
 * samples, then connects and joins as Tom. ask sends one line and reads one reply, expect skips
 * lines until a match, and get makes HTTP requests on connections of their own. tearDown closes
 * Tom's socket before HubRig leaves the hub and waits for the ports to free.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub;

import static mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.HubRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.DeviceMedia;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlaybackQueue;

/** This device hosts; the test is a joined user speaking the hub's protocol over loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HubRig.TimedExtractor.class)
public class HostingTest {
    /**
     * The Wi-Fi address HubRig gives the device, so the host listens here.
     */
    private static final String HUB = "127.0.0." + ID;
    private MainHubActivity hub;
    private Socket socket;
    private BufferedReader in;
    private PrintWriter out;
    /** Alpha's file, numbered 0 to 49 so that a range shows which bytes came. */
    private final byte[] file = new byte[50];

    @Before
    public void setUp() throws Exception {
        HubRig.setUp("Dee");
        queueAll();
        for (int i = 0; i < file.length; i++) {
            // Byte i sits at offset i, so any served range can be checked against its own offsets.
            file[i] = (byte) i;
        }
        // Overwrites the installed file after HubRig.setUp so that the served bytes are known.
        Files.write(DeviceMedia.alpha.toPath(), file);
        hub = Robolectric.buildActivity(MainHubActivity.class).setup().visible().get();
        // host from the menu, play Alpha held after ten samples, and join as Tom
        shadowOf(hub).clickMenuItem(R.id.action_host);
        // hold sets allowed to played.size() + 10, so audio writing blocks after ten more samples;
        // the wait below lets those ten be written.
        hold(10);
        ((RecyclerView) hub.findViewById(R.id.playlist)).getChildAt(0).performClick();
        waitFor("Alpha held", () -> played.size() >= allowed);
        socket = connect();
        in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        out = new PrintWriter(socket.getOutputStream(), true);
        // A tab-separated DETAILS line joins under that name; the host answers with one Welcome
        // line.
        assertEquals("Welcome", ask("DETAILS\tTom"));
    }

    @After
    public void tearDown() throws Exception {
        socket.close();
        HubRig.tearDown();
    }

    private static Socket connect() throws Exception {
        // Retries only ConnectException, every 20 ms for up to ten seconds; the ten-second read
        // timeout turns a reply that never comes into a failure rather than a hang.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try {
                Socket socket = new Socket(HUB, 8080);
                socket.setSoTimeout(10000);
                return socket;
            } catch (ConnectException e) {
                assertTrue("the hub never listened", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        }
    }

    /**
     * Suits only commands the host answers with exactly one line while no broadcast is pending.
     */
    private String ask(String line) throws Exception {
        out.println(line);
        return in.readLine();
    }

    /** Reads the host's lines until this one comes. */
    private void expect(String line) throws Exception {
        expect(in, line);
    }

    private static void expect(BufferedReader in, String line) throws Exception {
        String heard;
        do {
            // Idles the main looper before each read so the host's posted work can send its lines;
            // lines before the match are dropped.
            ShadowLooper.idleMainLooper();
            heard = in.readLine();
        } while (!line.equals(heard));
    }

    /** Reads the host's lines until each of these has come, in any order; none may say "paused". */
    private void expectAll(String... lines) throws Exception {
        List<String> left = new ArrayList<>(Arrays.asList(lines));
        while (!left.isEmpty()) {
            ShadowLooper.idleMainLooper();
            String heard = in.readLine();
            assertNotEquals("musicplayer.audioplayer.changeplaystate\tfalse", heard);
            // Each line heard crosses off one matching entry and unrelated lines are ignored, but
            // a pause message fails the test at once.
            left.remove(heard);
        }
    }

    /** The names in the host's joined users dialog. */
    private List<String> users() {
        // Idles first so recent joins and leaves show; dismissing the dialog lets the next call
        // open a fresh one.
        ShadowLooper.idleMainLooper();
        shadowOf(hub).clickMenuItem(R.id.action_users);
        AlertDialog users = ShadowAlertDialog.getLatestAlertDialog();
        List<String> names = new ArrayList<>();
        for (CharSequence name : shadowOf(users).getItems()) {
            names.add(name.toString());
        }
        users.dismiss();
        return names;
    }

    /** An HTTP GET on a new connection: the head's lines, and the body into body. */
    private static List<String> get(String request, ByteArrayOutputStream body) throws Exception {
        try (Socket http = connect()) {
            // The request may carry extra header lines joined by CRLF; the final blank line ends
            // the head.
            http.getOutputStream().write(("GET " + request + "\r\n\r\n").getBytes());
            InputStream is = http.getInputStream();
            StringBuilder head = new StringBuilder();
            // Reads the head one byte at a time up to the blank line, then the body until the host
            // closes the connection.
            while (head.indexOf("\r\n\r\n") < 0) {
                head.append((char) is.read());
            }
            for (int b; (b = is.read()) >= 0; ) {
                body.write(b);
            }
            return Arrays.asList(head.toString().split("\r\n"));
        }
    }

    @Test
    public void hostingServesAJoinedUser() throws Exception {
        // Hosting posts notification 47, whose title carries the hub ID.
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(47);
        assertEquals("Music Hub ID: " + ID, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Alpha Song\tAnn\t3000\t35\tFirst Album", ask("musicplayer.audioplayer.getsong"));
        // The control reply to albumart is the MD5 hex of the image that the HTTP path serves,
        // compared two lines down.
        String digest = ask("musicplayer.audioplayer.albumart");
        ByteArrayOutputStream art = new ByteArrayOutputStream();
        assertTrue(get("/musicplayer.audioplayer.albumart HTTP/1.1", art).contains("Content-Type: image/png"));
        assertEquals(md5(art.toByteArray()), digest);
        // First Album's own art, 8 by 8, not the placeholder
        assertEquals(8, BitmapFactory.decodeByteArray(art.toByteArray(), 0, art.size()).getWidth());
        ByteArrayOutputStream part = new ByteArrayOutputStream();
        // An inclusive range of 10 to 19 is ten bytes, offsets 10 to 19, which is
        // copyOfRange(file, 10, 20); the status line ends in a space.
        List<String> head = get("/song.mp3 HTTP/1.1\r\nRange: bytes=10-19", part);
        assertEquals("HTTP/1.1 206 Partial Content ", head.get(0));
        assertTrue(head.contains("Content-Length: 10"));
        assertArrayEquals(Arrays.copyOfRange(file, 10, 20), part.toByteArray());

        try (DatagramSocket udp = new DatagramSocket()) {
            // Sends Hello to the discovery port every 200 ms, up to 51 tries; the answer is the
            // host's username.
            udp.setSoTimeout(200);
            DatagramPacket reply = new DatagramPacket(new byte[64], 64);
            for (int tries = 0; ; tries++) {
                udp.send(new DatagramPacket("Hello".getBytes(), 5, InetAddress.getByName(HUB), 4747));
                try {
                    udp.receive(reply);
                    break;
                } catch (SocketTimeoutException e) {
                    assertTrue("discovery never answered", tries < 50);
                }
            }
            assertEquals("Dee", new String(reply.getData(), 0, reply.getLength()));
        }

        ShadowLooper.idleMainLooper();
        // Pausing on the host is broadcast to joined users as changeplaystate false.
        hub.findViewById(R.id.play_pause).performClick();
        expect("musicplayer.audioplayer.changeplaystate\tfalse");
        SeekBar bar = hub.findViewById(R.id.seek_bar);
        // Calling the stop-tracking callback directly sends seeknow without dragging the bar.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        expect("musicplayer.audioplayer.seeknow");
        // Moves the main looper's clock on two seconds while paused.
        later(2);
        // the paused host plays on at the next song, and so do its joined users
        hub.findViewById(R.id.next_song).performClick();
        // The two lines may come in either order.
        expectAll("musicplayer.audioplayer.nextsong", "musicplayer.audioplayer.changeplaystate\ttrue");

        try (Socket sue = connect()) {
            BufferedReader sueIn = new BufferedReader(new InputStreamReader(sue.getInputStream()));
            new PrintWriter(sue.getOutputStream(), true).println("DETAILS\tSue");
            assertEquals("Welcome", sueIn.readLine());
            waitFor("both joined", () -> users().size() == 2);
            List<String> users = users();
            assertTrue(users.containsAll(Arrays.asList("Tom", "Sue")));
            shadowOf(hub).clickMenuItem(R.id.action_users);
            // Sue's index is looked up by name because the dialog's order is not fixed.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(users.indexOf("Sue"));
            expect(sueIn, "musicplayer.audioplayer.kicked");
        }
        // Sue hung up on her kick
        waitFor("Sue gone", () -> users().equals(Arrays.asList("Tom")));

        // Leaving tells joined users stop, and both servers must then let go of their ports.
        shadowOf(hub).clickMenuItem(R.id.action_leave);
        expect("musicplayer.audioplayer.stop");
        waitFor("the servers closed", HubRig::portsFree);
    }

    @Test
    public void withoutARangeTheWholeSongIsServedAndAnOpenRangeRunsToItsEnd() throws Exception {
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        // With no Range the host answers 200 with all 50 bytes.
        List<String> head = get("/song.mp3 HTTP/1.1", whole);
        assertEquals("HTTP/1.1 200 OK ", head.get(0));
        assertTrue(head.contains("Content-Length: 50"));
        assertArrayEquals(file, whole.toByteArray());
        ByteArrayOutputStream tail = new ByteArrayOutputStream();
        // The open range bytes=40- runs to the end, offsets 40 to 49; the Host header shows that
        // other headers do not disturb the Range.
        head = get("/song.mp3 HTTP/1.1\r\nHost: hub\r\nRange: bytes=40-", tail);
        assertEquals("HTTP/1.1 206 Partial Content ", head.get(0));
        assertArrayEquals(Arrays.copyOfRange(file, 40, 50), tail.toByteArray());
    }

    @Test
    public void syncAndNextSongAnswersCarryThePositionAndWhetherMoreFollows() throws Exception {
        // ten samples written, the eleventh read: 1 s in
        assertEquals("musicplayer.audioplayer.requestsync\t1000000", ask("musicplayer.audioplayer.requestsync"));
        // true because Beta and Gamma are still queued after Alpha.
        assertEquals("musicplayer.audioplayer.nextsong\ttrue", ask("musicplayer.audioplayer.nextsong"));
        // Lifting the hold lets the rest of the queue play through until it empties.
        allowed = Integer.MAX_VALUE;
        waitFor("the queue's end", () -> PlaybackQueue.getInstance().size() == 0);
        // Uses expect, not ask, since broadcasts from the songs' changes may arrive before the
        // answer.
        out.println("musicplayer.audioplayer.nextsong");
        expect("musicplayer.audioplayer.nextsong\tfalse");
    }
}
