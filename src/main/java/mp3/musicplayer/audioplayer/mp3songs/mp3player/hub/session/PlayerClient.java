/*
 * Drives playback in a player service from the app side. UI calls become numbered Messenger
 * commands with a Bundle payload, and numbered replies update local play state, step the shared
 * PlaybackQueue and notify the registered listeners. connect must come first, so that the binding
 * can supply the service Messenger; disconnect cancels the timer, unbinds, clears the queue and
 * stops the service. While playing, a 100 ms timer asks the service for the position. String
 * commands inside message data drive remote-session events such as errors, song details, album
 * art, being kicked and play-state changes.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.MusicPlayerService;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.Song;

/**
 * Singleton between the UI and MusicPlayerService over Messengers. Commands go out through
 * serviceMessenger, and replies come back through replyMessenger into handleServiceMessage. Commands
 * sent before the service connects are dropped by sendMessage.
 */
public class PlayerClient {

    /**
     * Set by requestConnection and cleared by requestReconnect and disconnect. While it is true,
     * togglePlayback, seekTo and end-of-track handling are skipped when the queue is empty.
     */
    private boolean remoteActive = false;
    private boolean serviceBound = false;

    private String serverHost;

    /**
     * Passed to the service as replyTo once it connects, so replies run handleServiceMessage on
     * the thread whose Looper created ClientHandler.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private Messenger replyMessenger = new Messenger(new ClientHandler(this));
    private static class ClientHandler extends Handler {
        private WeakReference<PlayerClient> clientRef;

        public ClientHandler(PlayerClient client) {
            clientRef = new WeakReference<>(client);
        }

        @Override
        public void handleMessage(Message msg) {
            clientRef.get().handleServiceMessage(msg);
        }
    }
    private Messenger serviceMessenger;
    private ServiceConnection serviceConnection = new ServiceBinding();

    /**
     * Cleared when the service sends code 47, and sent back to it by sendSyncOffset.
     */
    public static long syncOffset = 0;

    private static PlayerClient instance;
    /**
     * Set by play and cleared by stopPlayback and disconnect.
     */
    private boolean started;
    private boolean playing;

    private Timer positionTimer;
    private long currentPosition;

    public UiCallback getUiCallback() {
        return uiCallback;
    }

    private UiCallback uiCallback;

    private PlaybackListener playbackListener;

    private UsersListener usersListener;

    /**
     * Read by PlaybackQueue.getNextIndex to choose how the cursor steps.
     */
    private RepeatMode repeatMode = RepeatMode.NONE;

    private PlayerClient() {}

    public static synchronized PlayerClient getInstance() {
        if (instance == null)
            instance = new PlayerClient();
        return instance;
    }

    private void handleServiceMessage(Message msg) {
        switch (msg.what){
            // Code 3 marks the end of a track. With a remote session and an empty queue it does
            // nothing; without a remote session the listener gets onNoSongs; otherwise the queue
            // advances.
            case 3:
                if (isRemoteActive() && PlaybackQueue.getInstance().size() == 0)
                    break;

                if (!isRemoteActive()) {
                    playbackListener.onNoSongs();
                    break;
                }

                advanceTrack();
                break;
            case 2:
                // Code 2 answers the PositionTask poll. The value is kept in milliseconds, and
                // getPosition divides it by 1000.
                currentPosition = msg.getData().getLong("currentSongPosition");
                break;
            case 7:
                playing = true;
                // Code 7 starts the position poll only once, first after 100 ms and then every 100
                // ms; a later code 7 keeps the running timer.
                if (positionTimer == null) {
                    positionTimer = new Timer();
                    positionTimer.scheduleAtFixedRate(createPositionTask(), 100, 100);
                }
                // Outside a remote session, the UI is also asked to stop through onStopRequested.
                if (!isRemoteActive() && getUiCallback() != null)
                    getUiCallback().onStopRequested();
                break;
            case 47:
                syncOffset = 0;
                break;
            case 10:
            case 11:
                handleUsersMessage(msg);
                break;
            case 13:
            case 14:
                handleDataMessage(msg);
                break;
            case 4:
                // Code 4 flips the local flag without reading any state from the message, the same
                // way togglePlayback flips it locally.
                playing = !playing;
                playbackListener.onPlayStateChanged();
                break;
        }
    }

    private void handleUsersMessage(Message msg) {
        if (msg.what == 11) {
            // Only code 11 carries the user list, as a serialized String array under data; code 10
            // is ignored here.
            usersListener.onUsersReceived((String[]) msg.getData().getSerializable("data"));
        }
    }

    private void handleDataMessage(Message msg) {
        String command = msg.getData().getString("data");
        handleCommand(msg, command);
    }

    private Bundle bundleOf(Object object) {
        return bundleOfKey("data", object);
    }

    /**
     * Stores object under key with the putter for its boxed type. Any type other than Integer,
     * Song, String, Boolean or Long gives an empty Bundle.
     */
    private Bundle bundleOfKey(String key, Object object) {
        Bundle bundle = new Bundle();
        if (object instanceof Integer) {
            bundle.putInt(key, (Integer) object);
        } else if (object instanceof Song) {
            bundle.putSerializable(key, (Song) object);
        } else if (object instanceof String) {
            bundle.putString(key, (String) object);
        } else if (object instanceof  Boolean) {
            bundle.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            bundle.putLong(key, (Long) object);
        }
        return bundle;
    }

    private void sendCommand(int command) {
        sendMessage(command, null);
    }

    /**
     * A RemoteException from send is swallowed, so callers get no signal that delivery failed.
     */
    private void sendMessage(int code, Bundle data) {
        if (serviceMessenger == null)
            return;
        Message msg = Message.obtain();
        msg.what = code;
        msg.setData(data);
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
        }
    }

    public void connect(Context context) {
        Intent i = new Intent(context, MusicPlayerService.class);
        // Starting the service as well as binding it keeps it running after an unbind, until
        // disconnect stops it. serviceBound is set at once, before onServiceConnected arrives.
        context.startService(i);
        context.bindService(new Intent(context, MusicPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        serviceBound = true;
    }

    public void disconnect(Context context) {
        if (positionTimer != null)
            positionTimer.cancel();
        positionTimer = null;
        // unbindService throws if the connection isn't bound, so that error is ignored and the
        // rest of the teardown still runs.
        try {
            context.unbindService(serviceConnection);
        } catch (Exception e) {

        }
        PlaybackQueue.getInstance().clear();
        Intent i = new Intent(context, MusicPlayerService.class);
        context.stopService(i);
        started = false;
        playing = false;
        serviceBound = false;
        remoteActive = false;
    }

    public void play (){
        // started is set even when nothing is sent. Nothing is sent when the current song has a
        // null path, or when the queue is empty and no placeholder was set.
        started = true;
        if (PlaybackQueue.getInstance().getCurrentSong() != null) {
            if (PlaybackQueue.getInstance().getCurrentSong().getPath() == null)
                return;

            PlaybackQueue.getInstance().getCurrentSong().setPlaying(true);

            // Code 1 starts the song, which is sent serialized under the start key.
            Bundle bundle = bundleOfKey("start", PlaybackQueue.getInstance().getCurrentSong());
            sendMessage(1, bundle);
            playbackListener.onSongChanged();
        }
    }

    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    public void playAt(int index) {
        // The cursor moves first so that getCurrentSong reads the new index. Unlike play, playAt
        // neither marks the song as playing nor sets started.
        PlaybackQueue.getInstance().setCurrentIndex(index);
        if (PlaybackQueue.getInstance().getCurrentSong() != null) {
            if (PlaybackQueue.getInstance().getCurrentSong().getPath() == null)
                return;

            playbackListener.onSongChanged();
            Bundle bundle = bundleOfKey("start", PlaybackQueue.getInstance().getCurrentSong());
            sendMessage(1, bundle);
        }
    }

    public void togglePlayback() {
        // Allowed outside a remote session, or inside one when the queue has songs. The local flag
        // flips without waiting for the service.
        if (!isRemoteActive() || PlaybackQueue.getInstance().size() != 0) {
            sendCommand(4);
            playing = !playing;
            playbackListener.onPlayStateChanged();
        }
    }

    public void seekTo(int position) {
        // Code 5 sends the target position under seekTo, with the same empty-queue rule as
        // togglePlayback.
        if (!isRemoteActive() || PlaybackQueue.getInstance().size() != 0)
            sendMessage(5, bundleOfKey("seekTo", position));
    }

    public void setRepeatMode(RepeatMode mode) {
        this.repeatMode = mode;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getPosition() {
        // Returns whole seconds, so 2500 ms gives 2.
        return currentPosition / 1000L;
    }

    private void stopPlayback() {
        playing = false;
        started = false;
        // Cancels the position poll that the code 7 reply started.
        positionTimer.cancel();
        positionTimer = null;
        playbackListener.onPlaybackEnded();
    }

    /**
     * getNextIndex moves the queue cursor as a side effect. An index at or past the end stops
     * playback and sends setAutoNext(false).
     */
    private void advanceTrack() {
        int newIndex = PlaybackQueue.getInstance().getNextIndex(false);
        if (newIndex >= PlaybackQueue.getInstance().size()) {
            stopPlayback();
            setAutoNext(false);
            return;
        }
        playAt(newIndex);
        setAutoNext(true);
        playbackListener.onSongChanged();
    }

    public void skipToNext(){
        // without repeat, stop at the end of the queue
        if (getRepeatMode() == RepeatMode.NONE) {
            if (PlaybackQueue.getInstance().isShuffled() && PlaybackQueue.getInstance().getShuffleIndex() + 1 >= PlaybackQueue.getInstance().size())
                return;
            if (!PlaybackQueue.getInstance().isShuffled() && PlaybackQueue.getInstance().getActualIndex() + 1 >= PlaybackQueue.getInstance().size())
                return;
        }
        // When repeat is NONE, getNextIndex is reached only after the edge checks above, because
        // its NONE branch would step past the end.
        playAt(PlaybackQueue.getInstance().getNextIndex(false));
        setAutoNext(true);
    }

    public void rewindOrPrevious(long currentSongProgress) {
        // A progress above 3000 restarts the track. At 3000 or below, the previous song plays
        // unless the cursor is already at the start.
        if (currentSongProgress > 3000) {
            // rewind this track
            seekTo(0);
        } else {
            // The shuffled check reads shuffleIndex and the unshuffled check reads the list index,
            // matching the cursor that getNextIndex(true) will decrement.
            if (PlaybackQueue.getInstance().isShuffled() && PlaybackQueue.getInstance().getShuffleIndex() - 1 < 0)
                return;
            if (!PlaybackQueue.getInstance().isShuffled() && PlaybackQueue.getInstance().getActualIndex() - 1 < 0)
                return;

            // fetch previous track
            playAt(PlaybackQueue.getInstance().getNextIndex(true));
            setAutoNext(true);
        }
    }

    private TimerTask createPositionTask() {
        return new PositionTask();
    }

    public boolean isStarted() {
        return started;
    }

    private void postMessage(int code, Bundle data) {
        sendMessage(code, data);
    }


    public void requestReconnect() {
        // Clearing the flag lets a later requestConnection send code 9 again; this method itself
        // sends code 15.
        remoteActive = false;
        sendCommand(15);
    }

    public void setServerHost(String host) {
        serverHost = host;
        // The host is kept for album-art downloads and also sent to the service as code 13.
        sendMessage(13, bundleOf(host));
    }

    public void sendStop() {
        sendCommand(16);
    }

    public void requestConnection() {
        // Sends code 9 at most once per session: it needs the service Messenger and does nothing
        // while remoteActive is already true.
        if (!remoteActive && serviceMessenger != null) {
            sendCommand(9);
            remoteActive = true;
        }
    }

    public boolean isRemoteActive() {
        return remoteActive;
    }

    public boolean isServiceBound() {
        return serviceBound;
    }

    public void setUiCallback(UiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    public void setUsersListener(UsersListener listener) {
        this.usersListener = listener;
    }

    class PositionTask extends TimerTask {
        @Override
        public void run() {
            // Each tick sends code 2; the reply comes back as code 2 in handleServiceMessage.
            sendCommand(2);
        }
    }

    public interface UiCallback {
        void onAlbumArt(Bitmap bitmap, boolean synced);
        void onKicked();
        void onStopRequested();
        void onSongDetails();
        void onError();
    }

    public interface UsersListener {
        void onUsersReceived(String[] users);
    }

    public interface PlaybackListener {
        void onSongChanged();
        void onNoSongs();
        void onPlayStateChanged();
        void onPlaybackEnded();
    }

    public enum RepeatMode {
        NONE, CURRENT, ALL
    }

    class ServiceBinding implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder, then sends code 0 carrying replyMessenger so the service knows
            // where to send replies.
            serviceMessenger = new Messenger(service);
            try {
                Message msg = Message.obtain(null, 0);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    }

    private void handleCommand(Message msg, String command) {
        // command is the string under data in codes 13 and 14. error is matched ignoring case, the
        // other commands exactly, and unknown strings do nothing.
        if (command != null) {
            if (command.equalsIgnoreCase("error")) {
                uiCallback.onError();
            } else if (command.equals("songDetails")) {
                // The received song becomes the placeholder, which getCurrentSong returns while
                // the local queue is empty.
                PlaybackQueue.getInstance().setPlaceholderSong((Song) msg.getData().getSerializable("extra"));
                uiCallback.onSongDetails();
            } else if (command.equals("albumArtDetails")) {
                // When extra equals this fixed value, the UI gets onAlbumArt(null, true) without
                // any download; otherwise the art is fetched on a new thread.
                if (msg.getData().getString("extra").equals("f2677b72fcd59906bf74401bc111570a"))
                    uiCallback.onAlbumArt(null, true);
                else
                    new Thread(new AlbumArtLoader()).start();
            } else if (command.equals("musicplayer.audioplayer.kicked")) {
                uiCallback.onKicked();
                // After onKicked, code 16 is sent as well, just as for the stop command.
                sendStop();
            } else if (command.equals("musicplayer.audioplayer.stop")) {
                sendStop();
            } else if (command.equals("musicplayer.audioplayer.changeplaystate")) {
                // The remote play state arrives as a boolean under extra and replaces the local
                // flag.
                playing = msg.getData().getBoolean("extra");
                playbackListener.onPlayStateChanged();
            }
        }
    }

    class AlbumArtLoader implements Runnable {
        @Override
        public void run() {
            Bitmap bitmap;
            // Downloads from port 8080 on serverHost, so setServerHost must have run first.
            // onAlbumArt is called on this worker thread, and a failure is only logged, with no UI
            // callback.
            try (InputStream in = new URL("http://" + serverHost + ":8080/musicplayer.audioplayer.albumart").openConnection().getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
                uiCallback.onAlbumArt(bitmap, false);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    public void requestPlayStateChange() {
        // Command strings go under data: code 14 for this one, and code 10 for seeknow, kicked and
        // nextsong.
        postMessage(14, bundleOf("musicplayer.audioplayer.changeplaystate"));
    }

    public void requestSeekNow() {
        postMessage(10, bundleOf("musicplayer.audioplayer.seeknow"));
    }

    /**
     * Tells the joined user at address ("host:port") that the host removed them.
     */
    public void kick(String address) {
        Bundle bundle = bundleOf("musicplayer.audioplayer.kicked");
        // The target address goes under what, next to the command under data.
        bundle.putString("what", address);
        postMessage(10, bundle);
    }

    public void requestNextSong() {
        postMessage(10, bundleOf("musicplayer.audioplayer.nextsong"));
    }

    public void setAutoNext(boolean autoNext) {
        // Code 12 carries the Boolean under data.
        postMessage(12, bundleOf(autoNext));
    }

    public void requestSync() {
        // Asks for sync only while the local flag says playing.
        if (isPlaying())
            sendMessage(14, bundleOf("musicplayer.audioplayer.requestsync"));
    }

    public void notifyNextSong() {
        sendMessage(14, bundleOf("musicplayer.audioplayer.nextsong"));
    }

    public void sendSyncOffset() {
        // The offset is boxed to Long, so bundleOfKey stores it with putLong.
        sendMessage(47, bundleOfKey("data", syncOffset));
    }
}
