package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.media.MediaExtractor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.DeviceMedia;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.loaders.SongLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlaybackQueue;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlayerClient;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PreferenceUtil;

/**
 * The device the hub tests run on: seeded media, Wi-Fi on a loopback address (hub ID 5), the real
 * service bound, and an ear on the audio output. Each written sample's value is recorded (Alpha
 * plays 1s, Beta 2s, Gamma 3s); writing stops while {@link #allowed} samples have been written.
 */
public final class HubRig {
    public static final int ID = 5;
    public static final List<Integer> played = Collections.synchronizedList(new ArrayList<Integer>());
    public static volatile int allowed = Integer.MAX_VALUE;
    public static volatile AudioTrack track;
    private static final ShadowAudioTrack.OnAudioDataWrittenListener EAR = (audioTrack, bytes, format) -> {
        track = audioTrack;
        for (byte b : bytes) {
            played.add((int) b);
        }
        try {
            while (played.size() >= allowed) {
                Thread.sleep(1);
            }
        } catch (InterruptedException e) {
            // the service cancelled this song
        }
    };

    private HubRig() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void setUp(String username) throws Exception {
        DeviceMedia.install(app());
        PreferenceUtil.setUsername(app(), username);
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0." + ID));
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(info);
        played.clear();
        allowed = Integer.MAX_VALUE;
        track = null;
        TimedExtractor.lastSeek = -1;
        TimedExtractor.opened = 0;
        ShadowAudioTrack.addAudioDataListener(EAR);
        PlayerClient.getInstance().setRepeatMode(PlayerClient.RepeatMode.NONE);
        PlayerClient.syncOffset = 0;
        PlaybackQueue.getInstance().setPlaceholderSong(null);
    }

    /** Leaves the hub as the menu does; waits for the ports and for a scan's AsyncTask to end. */
    public static void tearDown() throws Exception {
        allowed = Integer.MAX_VALUE;
        PlayerClient.getInstance().disconnect(app());
        ShadowLooper.idleMainLooper();
        CountDownLatch serial = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(serial::countDown);
        assertTrue(serial.await(10, TimeUnit.SECONDS));
        ShadowAudioTrack.removeAudioDataListener(EAR);
        waitFor("ports 8080 and 4747 free", HubRig::portsFree);
        waitFor("the song's decoding to end", () -> !running("PlaybackTask.prepare"));
    }

    /** Whether a live thread is in the method, named as "Class.method". */
    public static boolean running(String method) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if ((frame.getClassName() + "." + frame.getMethodName()).endsWith("$" + method)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean portsFree() {
        try (ServerSocket tcp = new ServerSocket(8080); DatagramSocket udp = new DatagramSocket(4747)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Lets the service write n samples more, then holds it. */
    public static void hold(int n) {
        allowed = played.size() + n;
    }

    /** Queues the device's songs: Alpha, Beta, Gamma. */
    public static void queueAll() {
        for (Song song : new SongLoader(app()).querySongs()) {
            PlaybackQueue.getInstance().add(song);
        }
    }

    /** The values in the order they played, one per run: [1, 2] is Alpha then Beta. */
    public static List<Integer> runs() {
        List<Integer> runs = new ArrayList<>();
        synchronized (played) {
            for (int value : played) {
                if (runs.isEmpty() || runs.get(runs.size() - 1) != value) {
                    runs.add(value);
                }
            }
        }
        return runs;
    }

    /** Runs the main looper's clock on, as when the user waits. */
    public static void later(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** How many samples of the value were written. */
    public static int count(int value) {
        synchronized (played) {
            return Collections.frequency(played, value);
        }
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Joins the hub with this ID through the menu's dialog, as the user types it. */
    public static void joinById(MainHubActivity hub, String id) {
        shadowOf(hub).clickMenuItem(R.id.action_join);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.music_hub_id)).setText(id);
        dialog.findViewById(R.id.join).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A hub played by the test on port 8080 of every loopback address: it answers as the protocol
     * says, serves its art, and keeps what it hears. Its song, fifty 7s, streams from IDs 2 and 9.
     */
    public static final class FakeHub implements Closeable {
        public final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        public volatile String details = "Delta Song\tDan\t5000\t35\tThird Album";
        public volatile long position;
        private final ServerSocket server = new ServerSocket(8080);
        private final byte[] art;
        private volatile PrintWriter control;
        private volatile Socket controlSocket;

        public FakeHub() throws IOException {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            art = png.toByteArray();
            byte[] song = new byte[50];
            Arrays.fill(song, (byte) 7);
            DeviceMedia.extract("http://127.0.0.2:8080/song.mp3", song);
            DeviceMedia.extract("http://127.0.0.9:8080/song.mp3", song);
            new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = server.accept();
                        new Thread(() -> serve(socket)).start();
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }).start();
        }

        private void serve(Socket socket) {
            try (Socket s = socket) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                String line = in.readLine();
                if (line.startsWith("GET")) {
                    heard.add(line);
                    while (!in.readLine().isEmpty()) {
                        // headers
                    }
                    out.print("HTTP/1.1 200 OK\r\nContent-Length: " + art.length + "\r\n\r\n");
                    out.flush();
                    s.getOutputStream().write(art);
                    return;
                }
                control = out;
                controlSocket = s;
                for (; line != null; line = in.readLine()) {
                    heard.add(line);
                    String reply = line.startsWith("DETAILS") ? "Welcome" : line.endsWith("getsong") ? details
                            : line.endsWith("albumart") ? md5(art)
                            : line.endsWith("requestsync") ? "musicplayer.audioplayer.requestsync\t" + position : null;
                    if (reply != null) {
                        out.println(reply);
                    }
                }
            } catch (Exception e) {
                // hung up
            }
            heard.add("EOF");
        }

        public void say(String line) {
            control.println(line);
        }

        /** Breaks the joined device's connection off, as a reset does. */
        public void reset() throws IOException {
            controlSocket.setSoLinger(true, 0);
            controlSocket.close();
        }

        /** Waits until the joined device says this line ("EOF" when it hangs up). */
        public void expect(String line) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!line.equals(heard.poll(5, TimeUnit.MILLISECONDS))) {
                ShadowLooper.idleMainLooper();
                assertTrue("the hub never heard " + line, System.currentTimeMillis() < end);
            }
        }

        @Override
        public void close() throws IOException {
            server.close();
        }
    }

    /**
     * Gives each sample 100 ms, so 50 samples last 5 s; seeking moves the read position. Counts
     * the songs opened.
     */
    @Implements(MediaExtractor.class)
    public static class TimedExtractor extends ShadowMediaExtractor {
        public static final long FRAME_US = 100000;
        public static volatile long lastSeek = -1;
        public static volatile int opened;

        @Implementation
        protected void setDataSource(String path) {
            opened++;
            super.setDataSource(path);
        }

        @Implementation
        protected long getSampleTime() {
            int[] positions = ReflectionHelpers.getField(this, "trackSampleReadPositions");
            return positions[0] * FRAME_US;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            lastSeek = timeUs;
            int[] positions = ReflectionHelpers.getField(this, "trackSampleReadPositions");
            positions[0] = (int) (timeUs / FRAME_US);
        }
    }
}
