/*
 * Robolectric tests that play the queue through the hub's service and work the player bar's
 * controls, each starting from HubRig.setUp("Dee"), queueAll and a visible MainHubActivity. Songs
 * appear in runs() as 1 to 3 for rows 0 to 2, count gives a song's played samples, and
 * TimedExtractor records seeks and opens. Waits compare played with allowed, which hold sets
 * before the action they follow, so each step can check what was played up to a known point.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub;

import static mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.HubRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.PlayerActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlaybackQueue;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlayerClient;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.Navigation;

/** The queue plays through the service, and the player bar's controls change what plays. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HubRig.TimedExtractor.class)
public class PlaybackTest {
    private MainHubActivity hub;
    /**
     * The same singleton the hub plays from; the tests read the index and shuffle state from it.
     */
    private final PlaybackQueue queue = PlaybackQueue.getInstance();

    @Before
    public void setUp() throws Exception {
        HubRig.setUp("Dee");
        queueAll();
        hub = Robolectric.buildActivity(MainHubActivity.class).setup().visible().get();
    }

    @After
    public void tearDown() throws Exception {
        HubRig.tearDown();
    }

    private void tap(int id) {
        hub.findViewById(id).performClick();
    }

    private void tapRow(int row) {
        ((RecyclerView) hub.findViewById(R.id.playlist)).getChildAt(row).performClick();
    }

    /** Drags the seek bar to the progress, 0 to 100, as a finger does. */
    private void drag(int progress) {
        // Fires the listener in the order a finger's drag does, start, change and stop, with
        // fromUser true so the change counts as the user's.
        SeekBar bar = hub.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    private void waitForTime(String time) throws Exception {
        // Polls the bar's current time text, in m:ss form, until it matches.
        waitFor("the bar at " + time, () -> text(hub, R.id.current_song_time).equals(time));
    }

    private void waitForSong(int value) throws Exception {
        // Done when the allowed samples are played and the latest run in runs() is of the given
        // song.
        waitFor("song " + value, () -> played.size() >= allowed && runs().get(runs().size() - 1) == value);
    }

    @Test
    public void tappingARowPlaysTheQueueToItsEnd() throws Exception {
        hold(45);
        tapRow(0);
        // playing records the time
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getLong("last_played_time", 0) > 0);
        waitForSong(1);
        // All 45 allowed samples went to song 1.
        assertEquals(45, count(1));
        // with no accent chosen, the playing row takes the theme's
        View playing = ((RecyclerView) hub.findViewById(R.id.playlist)).getChildAt(0);
        assertEquals(Color.parseColor("#FFB701"), ((TextView) playing.findViewById(R.id.song_name)).getCurrentTextColor());
        waitForTime("0:04");

        tap(R.id.play_pause);
        waitFor("paused", () -> track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED);
        assertFalse(PlayerClient.getInstance().isPlaying());
        later(2);
        tap(R.id.play_pause);
        waitFor("playing", () -> track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);

        // Lifting the limit lets the queue play out; the wait ends when the queue is empty, after
        // songs 1, 2 and 3 in order.
        allowed = Integer.MAX_VALUE;
        waitFor("the queue's end", () -> queue.size() == 0);
        assertEquals(Arrays.asList(1, 2, 3), runs());
        // Song 1 gave 50 samples in all, five more after the first 45.
        assertEquals(50, count(1));
        assertFalse(PlayerClient.getInstance().isPlaying());
        // With the queue empty, the bar's total time falls back to 0.
        assertEquals("0", text(hub, R.id.total_song_time));
    }

    @Test
    public void hostingOnABusyPortWithoutAudioFocusIsToldAndLeavesNothingRunning() throws Exception {
        shadowOf((AudioManager) app().getSystemService(Context.AUDIO_SERVICE))
                .setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        // Port 8080 is held open while audio focus is refused; the test waits for the focus toast
        // and then until no thread is inside ServerThread.run.
        try (ServerSocket busy = new ServerSocket(8080)) {
            tapRow(0);
            waitFor("the toast", () -> app().getString(R.string.no_audio_focus).equals(ShadowToast.getTextOfLatestToast()));
            waitFor("the hub's server to give up", () -> !running("ServerThread.run"));
        }
    }

    @Test
    public void previousRewindsOrStepsBackAndNextStopsAtTheEnds() throws Exception {
        hold(45);
        tapRow(0);
        waitForSong(1);
        waitForTime("0:04");
        // Previous at 0:04 rewinds the song to 0 and leaves the index at 0.
        tap(R.id.previous_song);
        waitFor("the rewind", () -> TimedExtractor.lastSeek == 0);
        assertEquals(0, queue.getActualIndex());

        hold(3);
        tap(R.id.next_song);
        waitForSong(2);
        waitForTime("0:00");
        later(2);
        hold(3);
        // Previous near the start of song 2 steps back to song 1, so runs() reads 1, 2, 1.
        tap(R.id.previous_song);
        waitForSong(1);
        assertEquals(Arrays.asList(1, 2, 1), runs());
        // Previous at index 0 stays at 0.
        tap(R.id.previous_song);
        assertEquals(0, queue.getActualIndex());

        hold(3);
        tapRow(2);
        waitForSong(3);
        later(2);
        // Next on the last row, index 2, stays at 2.
        tap(R.id.next_song);
        assertEquals(2, queue.getActualIndex());
    }

    @Test
    public void draggingTheSeekBarMovesPlayback() throws Exception {
        hold(45);
        tapRow(0);
        waitForSong(1);
        drag(20);
        // 20 % of Alpha's 3 s
        waitFor("the seek", () -> TimedExtractor.lastSeek == 600000);
        hold(50);
        waitForSong(2);
        // the 45 written, the one already in the decoder, then 0.6 s to 5 s
        assertEquals(45 + 1 + 44, count(1));

        // Now playing, opened mid-song, shows the song's length and position
        hold(15);
        waitFor("Beta at 2 s", () -> played.size() >= allowed);
        // PlayerActivity is built from the intent the hub started; opened partway through Beta, it
        // shows Beta's 0:04 length and its 0:02 position.
        Navigation.openPlayer(hub, true);
        Activity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(hub).getNextStartedActivity()).setup().visible().get();
        assertEquals("0:04", text(player, R.id.total_song_time));
        waitFor("the position", () -> text(player, R.id.current_song_time).equals("0:02"));
    }

    @Test
    public void shuffleAndRepeatChooseTheNextSong() throws Exception {
        hold(3);
        tapRow(1);
        waitForSong(2);
        later(2);
        // the row's song started once
        assertEquals(1, TimedExtractor.opened);
        tap(R.id.shuffle);
        assertTrue(queue.isShuffled());
        for (int i = 0; i < 2; i++) {
            later(2);
            hold(3);
            tap(R.id.next_song);
            int before = runs().size();
            waitFor("the next song", () -> played.size() >= allowed && runs().size() > before);
        }
        List<Integer> runs = runs();
        assertEquals(2, (int) runs.get(0));
        // After Beta, shuffle plays Alpha and Gamma in random order, so only that pair is checked.
        assertTrue(runs.toString(), runs.subList(1, 3).containsAll(Arrays.asList(1, 3)));
        later(2);
        tap(R.id.next_song);
        // Next on the last of three shuffled songs leaves the shuffle index at 2.
        assertEquals(2, queue.getShuffleIndex());

        tap(R.id.repeat);
        // One tap on repeat sets ALL.
        assertEquals(PlayerClient.RepeatMode.ALL, PlayerClient.getInstance().getRepeatMode());
        int last = runs.get(2);
        // Dragging to 100 seeks to the song's end, so it finishes and the next song is chosen.
        drag(100);
        waitFor("the seek", () -> TimedExtractor.lastSeek > 0);
        hold(25);
        // from the shuffle's last song round to its first, Beta
        waitForSong(2);
        // The run order is Beta, the two shuffled songs, then Beta again.
        assertEquals(Arrays.asList(2, runs.get(1), last, 2), runs());
    }
}
