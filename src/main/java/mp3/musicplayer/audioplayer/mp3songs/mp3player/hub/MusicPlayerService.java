/*
 * Runs music playback in a bound Android service that either acts as a hub sharing its current
 * song over the local network or joins such a hub and plays along. Screens talk to it through a
 * Messenger: dispatchMessage routes incoming message codes, and replies go back through the
 * messenger registered with code 0. As a hub it answers UDP discovery on port 4747 with the
 * username, accepts TCP connections on 8080, serves the song file and album art over plain HTTP
 * with byte ranges, and answers tab-separated line commands. As a joining device it walks a short
 * handshake (details, song info, album-art hash), then streams the song from the hub and follows
 * its play, pause, seek and stop lines. Decoding runs in an AsyncTask that feeds MediaExtractor
 * samples through MediaCodec into an AudioTrack, sharing the playing flag and position fields with
 * the listeners and network threads.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.ClientConnection;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.Logger;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.NetworkHelper;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PreferenceUtil;

public class MusicPlayerService extends Service {

    /**
     * Receives messages from bound screens; its binder is what onBind hands out.
     */
    private Messenger messenger;
    /**
     * Set by message code 0 and used by every reply to the screens, so code 0 has to arrive before
     * any message whose handling answers back.
     */
    private Messenger replyMessenger;

    private ConnectionThread connectionThread;
    private DiscoveryThread discoveryThread;
    private ServerThread serverThread;

    private ServerSocket serverSocket;
    private DatagramSocket discoverySocket;
    private Socket clientSocket;
    private BufferedReader serverReader;
    private PrintWriter serverWriter;

    /**
     * Microseconds added to every seek position, set by message 47 before a sync request and reset
     * to zero when a song completes.
     */
    private long seekOffset;
    /**
     * Address of the hub this device joined, used for the line connection and for the HTTP song
     * URL.
     */
    private String serverAddress;

    /**
     * On a hub, the song being shared (set by message 1); on a joining device, the details parsed
     * from the hub's song line.
     */
    private Song songDetails;
    /**
     * Latest sample time in microseconds read by the decoder; the hub reports it to clients as the
     * sync position.
     */
    private long songPosition;

    /**
     * Handshake stage of a joining device: -1 sends DETAILS, 0 asks for the song, 1 asks for the
     * album-art hash, and 3 or more means every further line is a playback command.
     */
    private int detailStep = -1;
    /**
     * Answer the hub gives to a bare nextsong line, changed by message 12.
     */
    private boolean autoNext;

    /**
     * Written by the decoding task, the call and focus listeners and stopPlayback; the decode loop
     * waits while it is false.
     */
    private boolean playing;
    private PlayerTask playerTask;
    /**
     * Registered clients keyed "host:port"; a client is added only after it sends a DETAILS line.
     */
    private ConcurrentHashMap<String, ClientConnection> clientConnections;

    private AudioManager audioManager;

    PhoneStateListener phoneStateListener = new CallStateListener();

    private NotificationManager notificationManager;
    public String channelId = "Music_hub";
    public String channelName = "Music hub";

    /**
     * The Messenger is built here instead of in onCreate so onBind always has a binder to return.
     */
    public MusicPlayerService() {

        this.serverAddress = null;
        this.clientConnections = new ConcurrentHashMap<String, ClientConnection>();
        this.songPosition = 0;
        this.autoNext = true;

        this.messenger = new Messenger(new ServiceHandler(this));
        this.seekOffset = 0;
    }

    public void onCreate() {
        super.onCreate();

    }

    /**
     * Runs on the main thread through ServiceHandler and maps each message code to an action;
     * unknown codes are dropped. Codes 10 to 16 are passed on whole because the helpers switch on
     * msg.what again.
     */
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Every later sendMessage and sendEvent goes to this messenger.
                replyMessenger = msg.replyTo;
                return;
            case 1:
                // Hub side: the screen picks a song to share and the service plays it from its
                // local path.
                songDetails = (Song) msg.getData().getSerializable("start");
                playUrl(songDetails.getPath());
                return;
            case 2:
                try {
                    sendMessage(2, createBundle("currentSongPosition", songPosition));
                    return;
                } catch (IllegalStateException ex) {
                    Logger.logException(ex);
                    return;
                }
            case 4:
                togglePlayPause();
                // Tells every client the new state so they pause or resume together.
                broadcast("musicplayer.audioplayer.changeplaystate\t" + playing);
                return;
            case 5:
                try {
                    if (playerTask != null) {
                        // The bundle value is in milliseconds; times 1000 gives the microseconds
                        // MediaExtractor expects, e.g. 30 000 ms becomes 30 000 000 µs.
                        playerTask.seekTo(((long) msg.getData().getInt("seekTo")) * 1000);
                        // Clients answer seeknow by asking for a requestsync line, which brings
                        // them to the hub's new position.
                        broadcast("musicplayer.audioplayer.seeknow");
                        return;
                    }
                    return;
                } catch (Exception ex) {
                    Logger.logException(ex);
                    return;
                }
            case 6:
                playUrl(msg.getData().getString("data"));
                return;
            case 8:
                if (playerTask != null) {
                    playerTask.pause();
                    return;
                }
                return;
            case 9:
                startServers();
                return;
            case 10:
            case 11:
            case 12:
            // Code 11 reaches handleCommand but has no case there, so it does nothing.
            case 15:
                handleCommand(msg);
                return;
            case 13:
            case 14:
            case 16:
                handleConnectionMessage(msg);
                return;
            case 47:
                // The offset is stored before the request so the requestsync reply, handled later
                // on the connection thread, seeks with it included.
                seekOffset = msg.getData().getLong("data");
                sendRequest("musicplayer.audioplayer.requestsync");
                return;
            default:
                return;
        }
    }

    /**
     * Only Long, String and Boolean values are stored; any other type yields an empty bundle. A
     * long field such as songPosition is boxed to Long and lands in putLong.
     */
    private Bundle createBundle(String key, Object value) {
        Bundle bundle = new Bundle();
        if (value instanceof Long) {
            bundle.putLong(key, ((Long) value));
        }
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        }
        if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        }
        return bundle;
    }

    /**
     * Delivers to the screen registered by code 0; a RemoteException is logged and the message is
     * lost.
     */
    private void sendMessage(int what, Bundle data) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(data);
        try {
            replyMessenger.send(msg);
        } catch (RemoteException e) {
            Logger.logException(e);
        }
    }

    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public void onDestroy() {
        // A non-null serverThread means this device is hosting, so clients are told to stop before
        // the sockets close.
        if (serverThread != null) {
            broadcast("musicplayer.audioplayer.stop");
        }
        stopPlayback();
        stopServers();
        disconnect();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                .listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int id) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return Service.START_STICKY;
    }

    /**
     * Called from PlaybackTask.prepare once the decoder and AudioTrack exist; it starts output and
     * the call listener only when audio focus is granted.
     */
    public void startPlayback() {
        // Focus is requested only on the first call, while audioManager is still null; later calls
        // skip the request and count as granted.
        int res = AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        if (audioManager == null) {
            audioManager = ((AudioManager) getSystemService(Service.AUDIO_SERVICE));
            res = audioManager.requestAudioFocus(
                    new AudioFocusListener(),
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // Sets playing to true, which releases the decode loop's wait.
            playerTask.resume();
            broadcast("musicplayer.audioplayer.changeplaystate\t" + playing);
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(
                            phoneStateListener,
                            PhoneStateListener.LISTEN_CALL_STATE);
            // Code 7 with no data tells the screen that playback has begun.
            sendMessage(7, null);
        } else {
            // startPlayback runs on the decoding thread, which has no looper to show a toast
            new Handler(getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.no_audio_focus),
                            Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    /**
     * Synchronized so the main thread and network threads cannot tear down a task at the same
     * time. Cancelling first makes the decode loop leave at its next isCancelled check, and stop
     * then frees the codec, extractor and track.
     */
    private synchronized void stopPlayback() {
        try {
            if (playerTask != null) {
                playerTask.cancel(true);
                playerTask.stop();
            }
            playerTask = null;
            playing = false;
            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
            }
        } catch (IllegalStateException ignored) {
            // Ignored
        }
    }

    /**
     * Always starts a fresh task: stopPlayback clears playerTask first. A path starting with "/"
     * is played as a local file; anything else is taken as a hub address and turned into its HTTP
     * song URL.
     */
    private void playUrl(String songUrl) {
        try {
            stopPlayback();
            if (playerTask == null || !playerTask.isRunning()) {
                playerTask = new PlaybackTask();
                String[] urls = new String[1];
                if (songUrl.startsWith("/")) {
                    // local file
                    urls[0] = songUrl;
                } else {
                    urls[0] = "http://" + songUrl + ":8080/song.mp3";
                }

                // The thread pool executor lets the long decode run next to other AsyncTasks
                // instead of queuing behind them.
                playerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urls);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The task's pause and resume set playing, so the flag follows this toggle only when the task
     * has an AudioTrack.
     */
    private void togglePlayPause() {
        if (playerTask != null) {
            if (playing) {
                playerTask.pause();
            } else {
                playerTask.resume();
            }
        }
    }

    /**
     * Hub-side controls from the screen: 10 forwards a line to clients, 12 changes the nextsong
     * answer, 15 stops hosting.
     */
    private void handleCommand(Message message) {
        switch (message.what) {
            case 10:
                forwardMessage(message);
                return;
            case 12:
                autoNext = message.getData().getBoolean("data");
                return;
            case 15:
                stopPlayback();
                stopServers();
                return;
            default:
                return;
        }
    }

    /**
     * The service ends itself when the last screen unbinds unless clients are still registered
     * with the hub.
     */
    public boolean onUnbind(Intent intent) {
        if (clientConnections.size() == 0) {
            stopSelf();
        }
        return super.onUnbind(intent);
    }

    public void onTaskRemoved(Intent rootIntent) {
        stopForeground(true);
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Sends the screen a String array of "username\thost\tport" entries, leaving out clients whose
     * username is null or the text "null".
     */
    private synchronized void broadcastClients() {
        Bundle data = new Bundle();
        String[] clients = new String[clientConnections.values().size()];
        int i = 0;
        for (ClientConnection clientConnection : clientConnections.values()) {
            if (clientConnection.getUsername() != null &&
                    !clientConnection.getUsername().equalsIgnoreCase("null")) {
                clients[i] = clientConnection.getUsername() + "\t" + clientConnection.getHostAddress()
                        + "\t" + clientConnection.getPort();
                i++;
            }
        }
        data.putSerializable("data", clients);
        sendMessage(11, data);
    }

    /**
     * The serverThread null check makes repeated starts harmless; the foreground notification
     * shows the hub ID taken from the last segment of this device's IP address.
     */
    private void startServers() {
        if (serverThread == null) {
            serverThread = new ServerThread();
            serverThread.start();
            discoveryThread = new DiscoveryThread();
            discoveryThread.start();

            String notificationTxt = "Music Hub ID: " + NetworkHelper.getLastIpSegment(this);
            showNotification(notificationTxt, getApplicationContext());

        }
    }

    /**
     * On Android O and later the channel is created once and reused, with high importance; older
     * versions have no channels and get high priority on the builder instead. Both paths open
     * MainHubActivity on tap and make the service foreground under id 47.
     */
    public void showNotification(String notificationTxt, Context context) {
        NotificationCompat.Builder builder;
        if (notificationManager == null) {
            notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);

            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel);
            } else {
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            }

            builder = new NotificationCompat.Builder(context, channelId);

            Intent intent = new Intent(context, MainHubActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            builder.setContentTitle(notificationTxt)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder).setAutoCancel(false).setContentIntent(pendingIntent)
                    .setContentText(notificationTxt);

        } else {

            builder = new NotificationCompat.Builder(context, channelId);
            Intent intent = new Intent(context, MainHubActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, 0);
            builder.setContentTitle(notificationTxt)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder).setAutoCancel(false)
                    .setContentIntent(pendingIntent).setContentText(notificationTxt).setPriority(NotificationCompat.PRIORITY_HIGH);

        }

        Notification notification = builder.build();
        startForeground(47, notification);
    }

    /**
     * Closing the ServerSocket and DatagramSocket is what wakes threads blocked in accept and
     * receive, since interrupt alone does not end a blocking socket call; the interrupt flag then
     * ends their loops.
     */
    private void stopServers() {

        if (serverThread != null) {
            closeQuietly(serverSocket);
            try {
                serverThread.interrupt();
            } catch (Exception ignored) {
                // Ignored
            }
            serverThread = null;
            try {
                discoveryThread.interrupt();
            } catch (Exception ignored) {
                // Ignored
            }
            closeQuietly(discoverySocket);

            discoveryThread = null;
            stopForeground(true);
        }
    }

    /**
     * The "data" string is the line to send. changeplaystate, nextsong, seeknow and stop go to
     * every client; any other line goes only to the client whose "host:port" key is in "what".
     */
    private void forwardMessage(Message msg) {
        String command = msg.getData().getString("data");
        if (!command.equals("musicplayer.audioplayer.changeplaystate") &&
                !command.equals("musicplayer.audioplayer.nextsong") &&
                !command.equals("musicplayer.audioplayer.seeknow")) {
            if (!command.equals("musicplayer.audioplayer.stop")) {
                sendToClient(msg.getData().getString("what"), command);
                return;
            }
        }
        broadcast(command);
    }

    /**
     * Writes on a new thread because network I/O is not allowed on the main thread; an unknown key
     * or a failed write is silently dropped.
     */
    private void sendToClient(final String address, final String msg) {
        (new Thread(new Runnable() {
            public void run() {
                try {
                    PrintWriter writer = (clientConnections.get(address))
                            .getWriter();
                    writer.println(msg);
                    writer.flush();
                    return;
                } catch (Exception ignored) {
                    // Ignored
                }
            }
        })).start();
    }

    /**
     * Sends one line to every registered client from a background thread; a failing client is
     * skipped so the others still receive it.
     */
    private void broadcast(final String msg) {
        (new Thread(new Runnable() {
            public void run() {
                if (clientConnections != null) {
                    for (ClientConnection connection : clientConnections.values()) {
                        try {
                            PrintWriter writer = connection.getWriter();
                            writer.println(msg);
                            writer.flush();
                        } catch (Exception ignored) {
                            // Ignored
                        }
                    }
                }
            }
        })).start();
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // Ignored
            }
        }
    }

    /**
     * The key uses the peer's address and port, the same form removeClient and the DETAILS handler
     * use for lookups.
     */
    private synchronized void addClient(Socket socket) {
        clientConnections.put(socket.getInetAddress().getHostAddress() +
                        ":" +
                        socket.getPort(),
                new ClientConnection(socket));
    }

    /**
     * Removes, closes and then re-sends the client list so the screen sees the departure.
     */
    private synchronized void removeClient(Socket socket) {
        if (socket != null && socket.getInetAddress() != null) {
            clientConnections.remove(socket.getInetAddress().getHostAddress() +
                    ":" + socket.getPort());
        }
        closeQuietly(socket);
        broadcastClients();
    }

    /**
     * Masking with 255 turns a negative byte into 0..255 and short results are padded, so every
     * byte gives two hex digits: -1 becomes "ff", 10 becomes "0a".
     */
    public String toHex(byte[] bytes) {
        StringBuilder buffer = new StringBuilder();
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            String intString = Integer.toHexString(bytes[i] & 255);
            while (intString.length() < 2) {
                intString = "0" + intString;
            }
            buffer.append(intString);
        }
        return buffer.toString();
    }

    /**
     * Resets the handshake to its first stage before a new connection thread starts reading.
     */
    private void startConnection() {
        detailStep = -1;
        connectionThread = new ConnectionThread();
        connectionThread.start();
    }

    /**
     * Joining-side controls: 13 connects to a hub address, 14 sends a raw line to the hub, 16
     * leaves.
     */
    private void handleConnectionMessage(Message message) {
        switch (message.what) {
            case 13:
                connectToServer(message.getData().getString("data"));
                return;
            case 14:
                sendRequest(message.getData().getString("data"));
                return;
            case 16:
                stopPlayback();
                disconnect();
                return;
            default:
                return;
        }
    }

    private void connectToServer(String address) {
        serverAddress = address;
        startConnection();
    }

    /**
     * Closing the socket ends the connection thread's blocking readLine; the interrupt ends its
     * loop.
     */
    private void disconnect() {
        if (clientSocket != null) {
            try {
                clientSocket.close();
            } catch (Exception ignored) {
                // Ignored
            }
            clientSocket = null;
            try {
                connectionThread.interrupt();
            } catch (Exception ignored) {
                // Ignored
            }
            connectionThread = null;
        }
    }

    /**
     * Lines are dropped when no connection thread exists, i.e. before joining or after leaving.
     */
    private void sendRequest(String request) {
        if (connectionThread != null) {
            Logger.debug("Client Said --> " + request);
            connectionThread.sendLine(request);
        }
    }

    private void sendReply(int what, String data) {
        sendMessage(what, createBundle("data", data));
    }

    /**
     * Sends code 14 with the event name under "data" and an optional String, Song or Boolean under
     * "extra"; other extra types, including null, are omitted.
     */
    private void sendEvent(String what, Object extra) {
        Message message = Message.obtain();
        message.what = 14;
        Bundle bundle = new Bundle();
        bundle.putString("data", what);
        if (extra instanceof String) {
            bundle.putString("extra", (String) extra);
        } else if (extra instanceof Song) {
            bundle.putSerializable("extra", (Song) extra);
        } else if (extra instanceof Boolean) {
            bundle.putBoolean("extra", (Boolean) extra);
        }
        message.setData(bundle);
        try {
            replyMessenger.send(message);
        } catch (RemoteException e) {
            Logger.logException(e);
        }
    }

    private void sendCommand(String command) {
        connectionThread.sendLine(command);
    }

    /**
     * Sends the request for the current handshake stage. At -1 the DETAILS line carries this
     * device's username so the hub can register it; stages 2 and above send nothing.
     */
    private void requestNextDetail() {
        switch (detailStep) {
            case -1:
                sendCommand("DETAILS\t" + PreferenceUtil.getUsername(this));
                return;
            case 0:
                sendCommand("musicplayer.audioplayer.getsong");
                return;
            case 1:
                sendCommand("musicplayer.audioplayer.albumart");
                return;
            default:
                return;
        }
    }

    /**
     * Stages up to 2 belong to the handshake, and handleDetailResponse ends by moving detailStep
     * to 3, so later lines are playback commands.
     */
    private void handleServerLine(String line) {
        if (detailStep <= 2) {
            handleDetailResponse(line);
        } else {
            handleClientCommand(line);
        }
    }

    /**
     * Trace of one join: the Welcome reply at stage -1 matches no case and advances to 0, which
     * asks for the song; the five-field song line at 0 is parsed and advances to 1, which asks for
     * the album-art hash; the hash at 1 goes to the screen and advances to 2, which starts
     * streaming from the hub and sets 3.
     */
    private void handleDetailResponse(String line) {
        switch (detailStep) {
            case 0:
                try {
                    songDetails = new Song();
                    // Fields are title, artist, duration, the hub's SDK level and album; index 3
                    // is skipped.
                    songDetails.setTitle(line.split("\t")[0]);
                    songDetails.setArtist(line.split("\t")[1]);
                    songDetails.setDuration(Long.parseLong(line.split("\t")[2]));
                    songDetails.setFormattedDuration(Song.formatDuration(songDetails.getDuration()));
                    songDetails.setAlbum(line.split("\t")[4]);
                    sendEvent("songDetails", songDetails);
                    break;
                } catch (ArrayIndexOutOfBoundsException e) {
                    requestNextDetail();
                    return;
                }
            case 1:
                sendEvent("albumArtDetails", line);
                break;
        }
        detailStep++;
        if (detailStep < 2) {
            requestNextDetail();
            return;
        }
        // Passing the hub address makes playUrl build the HTTP URL of the hub's current song.
        playUrl(serverAddress);
        // Step 3 is above 2, so from now on handleServerLine treats lines as commands.
        detailStep = detailStep + 1;
    }

    /**
     * Ends this device's part in the hub it joined: the screens hear the event, the song stops and
     * the link closes.
     */
    private void leaveHub(String event) {
        sendEvent(event, null);
        stopPlayback();
        disconnect();
    }

    /**
     * Lines from the hub after the handshake. The exact nextsong match comes before the startsWith
     * branch, so the bare line seeks to the end while "nextsong\tflag" decides whether to follow
     * the next song.
     */
    private void handleClientCommand(String line) {
        if (line.equals("musicplayer.audioplayer.kicked")) {
            leaveHub("musicplayer.audioplayer.kicked");
        } else if (line.equals("musicplayer.audioplayer.seeknow")) {
            // The hub has seeked; asking for its position makes this device seek to match.
            connectionThread.sendLine("musicplayer.audioplayer.requestsync");
        } else if (line.equals("musicplayer.audioplayer.stop")) {
            leaveHub("musicplayer.audioplayer.stop");
        } else if (line.startsWith("musicplayer.audioplayer.changeplaystate")) {
            if (this.playerTask != null) {
                // The text after the tab is the hub's playing flag, e.g. "changeplaystate\ttrue"
                // resumes.
                if (line.split("\t")[1].equalsIgnoreCase("true")) {
                    this.playerTask.resume();
                } else {
                    this.playerTask.pause();
                }
                this.sendEvent("musicplayer.audioplayer.changeplaystate", this.playing);
            }
        } else if (line.equals("musicplayer.audioplayer.nextsong")) {
            if (playerTask != null) {
                // Seeking to the song's duration, scaled by 1000 to microseconds, runs the decoder
                // to its end so the task completes and the next song can be fetched.
                playerTask.seekTo(songDetails.getDuration() * 1000L);
            }
        } else if (line.equals("musicplayer.audioplayer.redownload")) {
            // Setting stage 0 makes the next hub line be parsed as new song details; code 3 tells
            // the screen the song ended.
            detailStep = 0;
            sendMessage(3, null);
            stopPlayback();
        } else if (line.startsWith("musicplayer.audioplayer.nextsong")) {
            if (line.split("\t")[1].equalsIgnoreCase("true")) {
                // The hub follows on to the next song, so this device runs the handshake again
                // from the song request.
                detailStep = 0;
                requestNextDetail();
            } else {
                leaveHub("musicplayer.audioplayer.stop");
            }
        } else if (line.startsWith("musicplayer.audioplayer.requestsync")) {
            if (this.playerTask != null) {
                // The value is the hub's sample time in microseconds; seekTo adds seekOffset.
                this.playerTask.seekTo(Long.parseLong(line.split("\t")[1]));
            }
        }
    }

    /**
     * Hands messages from the Messenger to dispatchMessage on the thread that created it.
     */
    private static class ServiceHandler extends Handler {

        /* weak reference to the service the messages are delivered to */
        private WeakReference<MusicPlayerService> serviceRef;

        public ServiceHandler(MusicPlayerService service) {
            serviceRef = new WeakReference<MusicPlayerService>(service);

        }
        //handle message that has came to us

        @Override
        public void handleMessage(Message msg) {
            //get reference of main service class
            MusicPlayerService service = serviceRef.get();
            // The reference is weak so a queued message does not keep the service alive on its
            // own.
            service.dispatchMessage(msg);
        }
    }

    /**
     * Ties a decoder to AsyncTask: doInBackground runs prepare on the first URL, and running stays
     * true from onPreExecute until onComplete.
     */
    public abstract class PlayerTask extends AsyncTask<String, Void, Void> {
        private boolean running = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            running = true;
        }

        protected Void doInBackground(String... urls) {
            return executeUrl(urls);
        }

        protected void onPostExecute(Void result) {
            onComplete(result);
        }

        protected Void executeUrl(String... urls) {
            prepare(urls[0]);
            return null;
        }

        abstract void pause();

        abstract void prepare(String url);

        abstract void resume();

        abstract void seekTo(long position);

        abstract void setVolume(float volume);

        abstract void stop();

        public boolean isRunning() {
            return running;
        }

        /**
         * Calls the AsyncTask onPostExecute of the base class and clears running; subclasses add
         * their end-of-song work here.
         */
        protected void onComplete(Void result) {
            super.onPostExecute(result);
            running = false;
        }
    }

    /**
     * Decodes one song to PCM and plays it through an AudioTrack, with pause, seek and volume
     * controls used by the service and listeners.
     */
    public class PlaybackTask extends PlayerTask {
        private MediaCodec codec;
        private MediaExtractor extractor;
        private AudioTrack audioTrack;

        /**
         * AsyncTask calls onPostExecute only when the task was not cancelled, so a song stopped by
         * stopPlayback never reaches onComplete.
         */
        @Override
        protected void onPostExecute(Void result) {
            onComplete(result);
        }

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void prepare(String url) {
            extractor = new MediaExtractor();
            try {
                extractor.setDataSource(url);
            } catch (Exception e) {
                Logger.debug(e);
                try {
                    // If the extractor cannot open the URL, the whole response from the hub's root
                    // is downloaded into the cache file and played from there.
                    InputStream in = new URL("http://" + serverAddress + ":8080/").openConnection().getInputStream();
                    FileOutputStream out = new FileOutputStream(new File(getCacheDir() + "/stream.mp3"));
                    byte b[] = new byte[16 * 1024];
                    while (true) {
                        int c = in.read(b);
                        if (c == -1) {
                            break;
                        }
                        // Zero-byte reads are skipped; only -1 ends the copy.
                        if (c > 0) {
                            out.write(b, 0, c);
                            out.flush();
                        }
                    }
                    in.close();
                    out.close();
                    extractor.setDataSource(getCacheDir() + "/stream.mp3");
                } catch (Exception ex) {
                    Logger.logException(ex);
                    return;
                }
            }
            try {
                // The decoder type comes from the mime type of track 0, so the first track is
                // assumed to be the audio.
                codec = MediaCodec.createDecoderByType(extractor.getTrackFormat(0).getString("mime"));
            } catch (IOException e) {
                Logger.logException(e);
            }
            if (codec != null) {
                codec.configure(extractor.getTrackFormat(0), null, null, 0);
                codec.start();
                if (audioTrack == null) {
                    // One channel gives a mono track and any other count gives stereo, always as
                    // 16-bit PCM at the track's sample rate.
                    int channelMask = extractor.getTrackFormat(0).getInteger("channel-count") == 1
                            ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
                    audioTrack = new AudioTrack(
                            AudioManager.STREAM_MUSIC,
                            extractor.getTrackFormat(0).getInteger("sample-rate"),
                            channelMask,
                            AudioFormat.ENCODING_PCM_16BIT,
                            AudioTrack.getMinBufferSize(
                                    extractor.getTrackFormat(0).getInteger("sample-rate"),
                                    channelMask,
                                    AudioFormat.ENCODING_PCM_16BIT),
                            AudioTrack.MODE_STREAM);
                } else {
                    audioTrack.setPlaybackRate(extractor.getTrackFormat(0).getInteger("sample-rate"));
                }
                // Starting playback here sets playing, which lets the loop below run.
                startPlayback();
                // Track 0 must be selected before readSampleData returns samples from it.
                extractor.selectTrack(0);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                boolean outputDone = false;
                boolean inputDone = false;
                int iters = 0;
                // iters counts passes since the last non-empty output; each pass waits up to 1000
                // µs on each dequeue, so ten empty passes end the song after about 20 ms without
                // output.
                while (!outputDone && iters < 10) {
                    // While paused the loop sleeps in 10 ms steps, holding the decoder at its
                    // place.
                    while (!playing && !isCancelled()) {
                        try {
                            Thread.sleep(10);
                        } catch (Exception ignored) {
                            // Ignored
                        }
                    }
                    if (isCancelled()) {
                        // stopPlayback cancelled this song and releases its codec
                        return;
                    }
                    iters++;
                    if (!inputDone) {
                        int index = codec.dequeueInputBuffer(1000);
                        if (index >= 0) {
                            // Lollipop and later fetch one buffer by index; older versions index
                            // into the buffer array.
                            ByteBuffer buffer = PreferenceUtil.isLollipopOrLater() ? codec
                                    .getInputBuffer(index) : codec.getInputBuffers()[index];
                            int sampleSize = extractor.readSampleData(buffer, 0);
                            // A negative size means the file is exhausted: an empty buffer flagged
                            // end-of-stream is queued so the decoder can flush its last output.
                            if (sampleSize < 0) {
                                inputDone = true;
                                sampleSize = 0;
                            } else {
                                // Sample time in microseconds; the hub reports it for sync.
                                songPosition = extractor.getSampleTime();
                            }
                            codec.queueInputBuffer(
                                    index,
                                    0,
                                    sampleSize, 0,
                                    inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                            if (!inputDone) {
                                // Advances only past real samples, never after the end-of-stream
                                // buffer.
                                extractor.advance();
                            }
                        }
                    }
                    int index2 = codec.dequeueOutputBuffer(info, 1000);
                    if (index2 >= 0) {
                        if (info.size > 0) {
                            // A buffer with data restarts the count of empty passes.
                            iters = 0;
                        }
                        ByteBuffer buffer2 = PreferenceUtil.isLollipopOrLater() ? codec
                                .getOutputBuffer(index2) : codec.getOutputBuffers()[index2];
                        byte[] bytes = new byte[info.size];
                        buffer2.get(bytes);
                        buffer2.clear();
                        if (bytes.length > 0) {
                            // In stream mode write blocks until the track takes the bytes, which
                            // paces decoding to playback speed.
                            audioTrack.write(bytes, 0, bytes.length);
                        }
                        codec.releaseOutputBuffer(index2, false);
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            outputDone = true;
                        }
                    }
                }
                // Natural end: frees the decoder and track before doInBackground returns and
                // onPostExecute runs.
                stop();
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void seekTo(long position) {
            if (extractor != null) {
                // Position and offset are in microseconds, and the extractor moves to the next
                // sync sample at or after that time.
                extractor.seekTo(seekOffset + position, MediaExtractor.SEEK_TO_NEXT_SYNC);
            }
        }

        /**
         * Synchronized: the decoding thread stops its song at the end while stopPlayback may stop
         * it from the main thread, and only the first releases the codec.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public synchronized void stop() {
            playing = false;
            if (extractor != null) {
                extractor.release();
            }
            extractor = null;
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            codec = null;
            if (audioTrack != null) {
                audioTrack.flush();
                audioTrack.release();
            }
            audioTrack = null;
        }

        /**
         * Does nothing when no track exists yet, leaving playing unchanged.
         */
        public void pause() {
            if (audioTrack != null) {
                playing = false;
                audioTrack.pause();
            }
        }

        /**
         * Setting playing also releases the decode loop's wait.
         */
        public void resume() {
            if (audioTrack != null) {
                playing = true;
                audioTrack.play();
            }
        }

        @SuppressLint("NewApi")
        public void setVolume(float volLevel) {
            if (PreferenceUtil.isLollipopOrLater()) {
                audioTrack.setVolume(volLevel);
            } else {
                audioTrack.setStereoVolume(volLevel, volLevel);
            }
        }

        /**
         * After a finished song the screen gets codes 3 and 47, the cached stream file is deleted
         * and the sync offset cleared for the next song.
         */
        protected void onComplete(Void result) {
            super.onComplete(result);
            Logger.debug("Song Complete!");
            sendMessage(3, null);
            sendMessage(47, null);
            new File(getCacheDir() + "/stream.mp3").delete();
            seekOffset = 0L;
        }
    }

    /**
     * Hub listener: each accepted connection gets its own ClientHandler, and failures on a single
     * socket are skipped so the loop keeps accepting.
     */
    private class ServerThread extends Thread {
        @Override
        public void run() {
            try {
                serverSocket = new ServerSocket(8080);
                int receiveBufferSize = 16384;
                serverSocket.setReceiveBufferSize(receiveBufferSize);
            } catch (IOException e) {
                Logger.logException(e);
                return;
            }

            while (!Thread.currentThread().isInterrupted()) {
                Socket socket = null;
                try {
                    // Once stopServers closes the socket, accept fails each pass until the
                    // interrupt flag ends the loop.
                    socket = serverSocket.accept();
                } catch (Exception ignored) {

                }
                if (socket != null) {
                    try {
                        socket.setKeepAlive(true);
                        int bufferSize = 16384;
                        socket.setSendBufferSize(bufferSize);
                        socket.setReceiveBufferSize(bufferSize);
                        socket.setTcpNoDelay(true);
                        ClientHandler clientHandler = new ClientHandler(new ClientConnection(socket));
                        clientHandler.start();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Serves one connection: either one HTTP GET, answered and then the thread ends, or a stream
     * of line commands until the peer hangs up.
     */
    private class ClientHandler extends Thread {
        private BufferedReader reader;
        private OutputStream output;
        private PrintWriter writer;
        private Socket socket;
        private InetAddress address;
        private int port;

        /**
         * Byte range from the request's Range header; -1 means not given.
         */
        private long rangeStart = -1L;
        private long rangeEnd = -1L;

        public ClientHandler(ClientConnection clientConnection) {
            reader = new BufferedReader(new InputStreamReader(clientConnection.getInputStream()));
            output = clientConnection.getOutputStream();
            writer = clientConnection.getWriter();
            socket = clientConnection.getSocket();
            address = socket.getInetAddress();
            port = socket.getPort();
        }

        /**
         * The inner loop reads requests; a closed socket, a null line or a GET reply leaves both
         * loops and closes the streams.
         */
        public void run() {

            outer:
            while (!Thread.currentThread().isInterrupted()) {

                while (true) {
                    if (socket == null || socket.isClosed() || !socket.isConnected()) {
                        // reset the range values
                        rangeStart = -1L;
                        rangeEnd = -1L;
                        // A closed socket ends the client, and the service stops itself once no
                        // registered clients remain.
                        removeClient(this.socket);
                        if (clientConnections.size() == 0) {
                            stopSelf();
                        }
                        closeQuietly(reader);
                        closeQuietly(output);
                        break outer;
                    }

                    try {
                        String request = this.reader.readLine();
                        if (request == null) {
                            // the user hung up
                            removeClient(socket);
                            break;
                        }
                        Logger.debug("Request: " + request);
                        if (request.startsWith("GET")) {
                            // skip through headers
                            while (true) {
                                String header = reader.readLine();
                                if (header.startsWith("Content-Range:") ||
                                        header.startsWith("Range:")) {
                                    // Takes the text six characters after "bytes", e.g. "Range:
                                    // bytes=100-199" gives "100-199", so start 100 and end 199;
                                    // "bytes=100-" splits to one field and leaves the end at -1.
                                    header = header.substring(header.indexOf("bytes") + 6);
                                    String[] range = header.split("-");
                                    rangeStart = Long.parseLong(range[0]);
                                    rangeEnd = range.length == 1 ? -1 : Long.parseLong(range[1]);
                                }
                                // readLine strips the line end, so the blank line closing the
                                // headers has length 0.
                                if (header.length() <= 1) {
                                    break;
                                }
                            }
                        }
                        handleRequest(request);
                        // GET connections are one request each; breaking here lets the thread
                        // close its streams.
                        if (request.contains("GET")) {
                            break;
                        }
                    } catch (Exception ex) {
                        Logger.logException(ex);
                        removeClient(socket);
                    }
                }
                break;
            }
            closeQuietly(reader);
            closeQuietly(output);

        }

        /**
         * Dispatches on the request line: a GET naming albumart gets the cover as PNG, any other
         * GET gets the song file, and the rest are line commands answered with a single line.
         */
        private void handleRequest(String uri) throws IOException {
            if (uri.contains("musicplayer.audioplayer.albumart") && uri.contains("GET")) {
                Bitmap albumArt = Song
                        .loadAlbumArt(
                                getApplicationContext(),
                                songDetails.getAlbumId(),
                                songDetails.getPath());
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                // Quality 100 is the highest for the lossy formats; PNG is lossless either way.
                albumArt.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
                ByteArrayInputStream in = new ByteArrayInputStream(byteStream.toByteArray());

                writer.print("HTTP/1.1 200 OK \r\n");
                writer.print("Date: " +
                        new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'",
                                Locale.US).format(new Date()) + "\r\n");
                writer.print("Accept-Ranges: bytes\r\n");
                writer.print("Content-Length: " + byteStream.toByteArray().length + "\r\n");
                writer.print("Content-Type: image/png\r\n");
                writer.print("\r\n");
                writer.flush();

                int bytesRead;
                byte[] buff = new byte[32 * 1024]; // 32K buffer
                // For a ByteArrayInputStream available is the remaining length, so count starts at
                // the PNG size and the loop sends it in 32 KB pieces.
                int count = in.available();
                while (count > 0 && (bytesRead = in.read(buff, 0, Math.min(count, buff.length))) > 0) {
                    if (!this.socket.isClosed() && this.socket.isConnected()) {
                        output.write(buff, 0, bytesRead);
                        output.flush();
                        count -= bytesRead;
                    } else {
                        break;
                    }
                }
                output.flush();
                closeQuietly(in);
                closeQuietly(byteStream);
                closeQuietly(output);
                // The image response ends the connection; the client reads the body up to the
                // Content-Length sent above.
                this.socket.close();

                albumArt.recycle();
                return;
            }
            if (uri.contains("GET")) {
                // Without a Range end the last byte of the file is used, e.g. a 5000-byte file
                // gives 4999.
                rangeEnd = rangeEnd == -1 ? (int) new File(songDetails.getPath()).length() - 1 : rangeEnd;
                // available is overridden to return the size of the requested range, so the header
                // and the copy loop both use it: start 100 and end 199 give 100, no start and end
                // 4999 give 5000.
                FileInputStream fileInput = new FileInputStream(songDetails.getPath()) {
                    @Override
                    public int available() throws IOException {
                        // size of the requested range
                        return (int) ((rangeEnd - (rangeStart == -1 ? 0 : rangeStart)) + 1);
                    }
                };
                int count, n = 0;


                // A Range header with a start gives 206, otherwise 200.
                String status = rangeStart == -1 ? "200 OK" : "206 Partial Content";
                writer.print("HTTP/1.1 " + status + " \r\n");

                writer.print("Date: " +
                        new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'",
                                Locale.US).format(new Date()) + "\r\n");
                writer.print("Accept-Ranges: bytes \r\n");
                writer.print("Content-Type: " + songDetails.getMimeType() + " \r\n");
                writer.print("Content-Length: " + fileInput.available() + "\r\n");
                writer.print("\r\n");
                writer.flush();

                // The file stream is moved to the range start before copying; a start of 0 or -1
                // reads from the beginning.
                if (rangeStart > 0) {
                    fileInput.skip(rangeStart);
                }
                count = fileInput.available();

                byte[] b = new byte[16 * 1024];
                while (count > 0) {
                    n = fileInput.read(b, 0, Math.min(count,
                            b.length));
                    if (n <= 0) {
                        break;
                    }
                    try {
                        // A failed write is ignored and counted as sent, so the loop still ends
                        // when the range is used up.
                        output.write(b, 0, n);
                    } catch (Exception ignored) {
                    }
                    count -= n;
                }
                output.flush();

                closeQuietly(fileInput);
                return;
            }
            if (uri.contains("DETAILS")) {
                // The line is "DETAILS\tusername"; the client is registered under its address and
                // port before its name is set, and the screen gets the new list.
                String username = uri.split("\t")[1];
                addClient(socket);
                clientConnections
                        .get(address.getHostAddress() +
                                ":" +
                                port)
                        .setUsername(username);
                broadcastClients();
                writer.println("Welcome");
            } else if (uri.equals("musicplayer.audioplayer.getsong")) {
                // The five tab fields match what handleDetailResponse reads, with the SDK level in
                // the fourth place.
                writer.println(songDetails.getTitle() + "\t" + songDetails.getArtist() + "\t"
                        + songDetails.getDuration() + "\t" + Build.VERSION.SDK_INT + "\t" + songDetails.getAlbum());
            } else if (uri.equals("musicplayer.audioplayer.albumart")) {
                try {
                    // The album-art line returns the MD5 of the cover's PNG bytes as hex, and the
                    // joining device passes that to its screen.
                    MessageDigest msgDigest = MessageDigest.getInstance("MD5");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    Bitmap albumArt = Song.loadAlbumArt(
                            getApplicationContext(),
                            songDetails.getAlbumId(),
                            songDetails.getPath());
                    albumArt.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    writer.println(toHex(msgDigest.digest(bytes.toByteArray())));
                    albumArt.recycle();
                } catch (NoSuchAlgorithmException ex) {
                    Logger.logException(ex);
                }
            } else if (uri.equals("musicplayer.audioplayer.requestsync") ||
                    uri.equals("musicplayer.audioplayer.ios.sync")) {
                // The position is the hub's latest decoder sample time in microseconds.
                writer.println("musicplayer.audioplayer.requestsync\t" + songPosition);
            } else if (uri.equals("musicplayer.audioplayer.nextsong")) {
                writer.println("musicplayer.audioplayer.nextsong\t" + autoNext);
            } else if (uri.equals("musicplayer.audioplayer.timestamp")) {
                writer.println(System.currentTimeMillis());
            }
            writer.flush();
            // Flushing the raw stream too makes sure nothing from this reply waits in a buffer.
            output.flush();
        }
    }

    /**
     * Answers UDP probes on port 4747 by sending this device's username back to the sender's
     * address and port three times per probe.
     */
    private class DiscoveryThread extends Thread {
        public void run() {
            try {
                // The socket is kept in discoverySocket so stopServers can close it and end a
                // blocking receive.
                DatagramSocket clientDiscoverySocket = discoverySocket = new DatagramSocket(4747);
                while (!Thread.currentThread().isInterrupted()) {
                    byte[] receiveData = new byte[1024];
                    DatagramPacket receivePacket = new DatagramPacket(receiveData, 0, 1024);
                    try {
                        clientDiscoverySocket.receive(receivePacket);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    Logger.debug("Client joined!");
                    if (receivePacket.getData() != null) {
                        Logger.debug(new String(receivePacket.getData()).trim() + " "
                                + receivePacket.getAddress().getHostAddress() + ":" + receivePacket.getPort());
                    }
                    byte[] sendData = PreferenceUtil.getUsername(getApplicationContext()).getBytes();
                    DatagramPacket sendPacket = new DatagramPacket(
                            sendData,
                            0,
                            sendData.length,
                            receivePacket.getAddress(),
                            receivePacket.getPort()
                    );
                    try {
                        clientDiscoverySocket.send(sendPacket);
                        // The reply is sent three times in a row; a probe that gets at least one
                        // of them is enough.
                        clientDiscoverySocket.send(sendPacket);
                        clientDiscoverySocket.send(sendPacket);
                        Logger.debug("Send successful");
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
                clientDiscoverySocket.close();
            } catch (Exception exp) {
                Logger.logException(exp);
            }
        }
    }

    /**
     * Joining side of the link: opens the socket to the hub, starts the handshake and passes each
     * line to handleServerLine until the hub hangs up or the link breaks.
     */
    private class ConnectionThread extends Thread {

        /** custom method to send a string */
        public void sendLine(final String line) {
            (new Thread(new Runnable() {
                // Each line is sent on its own thread because sendLine may be called from the main
                // thread; the writer flushes on println because it was made with autoflush.
                public void run() {
                    try {
                        serverWriter.println(line);
                    } catch (Exception ignored) {
                        // Ignored
                    }
                }
            })).start();
        }

        @Override
        public void run() {
            // clientSocket is null unless a link already exists; on failure the screen receives
            // code 14 with "error".
            if (clientSocket == null) {
                try {
                    clientSocket = new Socket(serverAddress, 8080);
                    clientSocket.setKeepAlive(true);
                    clientSocket.setReceiveBufferSize(16384);
                    clientSocket.setSendBufferSize(16384);
                    clientSocket.setTcpNoDelay(true);
                    serverReader = new BufferedReader(new InputStreamReader
                            (clientSocket.getInputStream()));
                    serverWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter
                            (clientSocket.getOutputStream())), true);
                    // Sends the first handshake line, DETAILS with the username, since detailStep
                    // was set to -1 before this thread started.
                    requestNextDetail();
                } catch (Exception ex) {
                    Logger.logException(ex);
                    sendReply(14, "error");
                    clientSocket = null;
                }
            }
            if (clientSocket != null) {
                while (!Thread.currentThread().isInterrupted() &&
                        clientSocket.isConnected() &&
                        !clientSocket.isClosed()) {
                    if (clientSocket != null) {
                        try {
                            String line = serverReader.readLine();
                            // A null line means the hub closed the link; the text "null" is
                            // treated the same way.
                            if (line == null || line.equals("null")) {
                                leaveHub("musicplayer.audioplayer.stop");
                                break;
                            } else {
                                Logger.debug("Server Said --> " + line);
                                handleServerLine(line);
                            }
                        } catch (IOException e) {
                            // the connection broke: end it as when the hub hangs up
                            leaveHub("musicplayer.audioplayer.stop");
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Frees the socket and streams once the loop ends and clears the fields for the
                // next join.
                try {
                    clientSocket.close();
                    serverWriter.close();
                    serverReader.close();
                    clientSocket = null;
                    serverWriter = null;
                    serverReader = null;
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Pauses on an incoming ring and resumes when the line goes idle, telling the screen with code
     * 4 each time.
     */
    class CallStateListener extends PhoneStateListener {
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (playerTask != null && playing) {
                    playerTask.pause();
                    playing = false;
                    sendMessage(4, null);
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE &&
                    playerTask != null &&
                    !playing) {
                playerTask.resume();
                playing = true;
                sendMessage(4, null);
            }
        }
    }

    /**
     * Mutes the track while another app asks to duck, and restores full volume when focus comes
     * back; both apply only while playing.
     */
    class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @SuppressLint("NewApi")
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                if (playerTask != null && playing) {
                    playerTask.setVolume(0.0f);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN &&
                    playerTask != null &&
                    playing) {
                playerTask.setVolume(1.0f);
            }
        }
    }


}
