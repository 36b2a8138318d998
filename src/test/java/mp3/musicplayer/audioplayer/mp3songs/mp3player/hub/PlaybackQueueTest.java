/*
 * Unit tests of the PlaybackQueue singleton: which songs it holds, which song is current, and
 * which index comes next under PlayerClient's repeat mode and under shuffle. setUp clears the
 * shared queue, adds songs a to d and sets repeat to NONE, so every test starts from the same four
 * songs whatever an earlier test left. Each song is built from a one-row MatrixCursor whose path
 * is a letter, and paths() joins the paths, so a queue reads as a string such as abcd.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub;

import static org.junit.Assert.*;

import android.database.MatrixCursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlaybackQueue;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlayerClient;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlayerClient.RepeatMode;

/** The queue's rules: one of each song in order, and the next index under repeat and shuffle. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackQueueTest {
    /**
     * A process-wide singleton, which is why setUp clears it.
     */
    private final PlaybackQueue queue = PlaybackQueue.getInstance();

    private static Song song(String path) {
        // The title and _data columns both get the letter, so two Songs built from one letter
        // count as the same song for add and remove, as the first test shows.
        MatrixCursor row = new MatrixCursor(new String[] {"_id", "title", "album", "artist", "duration", "_data", "album_id", "mime_type"});
        row.addRow(new Object[] {1, path, "", "", 1000, path, "1", "audio/mpeg"});
        row.moveToFirst();
        return new Song(row);
    }

    private String paths() {
        StringBuilder paths = new StringBuilder();
        for (Song song : queue.getSongs()) {
            paths.append(song.getPath());
        }
        return paths.toString();
    }

    @Before
    public void setUp() {
        queue.clear();
        for (String path : new String[] {"a", "b", "c", "d"}) {
            queue.add(song(path));
        }
        PlayerClient.getInstance().setRepeatMode(RepeatMode.NONE);
    }

    @Test
    public void theQueueHoldsEachSongOnceInOrder() {
        // Adding b again leaves abcd: a song already queued is not added a second time.
        queue.add(song("b"));
        assertEquals("abcd", paths());
        queue.setCurrentIndex(2);
        queue.remove(song("b"));
        assertEquals("acd", paths());
        // the song in play stays current when an earlier one goes
        assertEquals("c", queue.getCurrentSong().getPath());
        queue.add(song("b"));
        assertEquals("acdb", paths());
        // when the last song goes while current, the one before it is current
        queue.setCurrentIndex(3);
        queue.remove(song("b"));
        assertEquals("d", queue.getCurrentSong().getPath());
    }

    @Test
    public void repeatModesChooseTheNextIndex() {
        // With repeat NONE, each call moves the current index: false steps forward from 0 to 1 and
        // then to 2, and true steps back from 2 to 1.
        assertEquals(1, queue.getNextIndex(false));
        assertEquals(2, queue.getNextIndex(false));
        assertEquals(1, queue.getNextIndex(true));
        PlayerClient.getInstance().setRepeatMode(RepeatMode.CURRENT);
        // Under CURRENT the index stays at 1, and the current song stays b.
        assertEquals(1, queue.getNextIndex(false));
        assertEquals("b", queue.getCurrentSong().getPath());
        PlayerClient.getInstance().setRepeatMode(RepeatMode.ALL);
        queue.setCurrentIndex(3);
        // Under ALL, the step past the last index, 3, wraps to 0.
        assertEquals(0, queue.getNextIndex(false));
        assertEquals("a", queue.getCurrentSong().getPath());
        assertEquals(1, queue.getNextIndex(false));
        assertEquals(0, queue.getNextIndex(true));
    }

    @Test
    public void shuffleStartsAtTheCurrentSongAndVisitsEachOnce() {
        // Shuffling at index 2 keeps 2 as the actual index and puts it first; three forward steps
        // then visit the other three songs in random order, so only the set is checked.
        queue.setCurrentIndex(2);
        queue.setShuffled(true);
        assertEquals(2, queue.getActualIndex());
        List<Integer> order = new ArrayList<>(Arrays.asList(2));
        for (int i = 0; i < 3; i++) {
            order.add(queue.getNextIndex(false));
            queue.setCurrentIndex(order.get(i + 1));
        }
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), new HashSet<>(order));
        // From the last shuffled song, stepping back gives the one before it in shuffle order, so
        // the current index is then set back to the last.
        assertEquals(order.get(2), (Integer) queue.getNextIndex(true));
        queue.setCurrentIndex(order.get(3));
        // without repeat, past the shuffle's end comes the queue's end
        assertEquals(4, queue.getNextIndex(false));
        PlayerClient.getInstance().setRepeatMode(RepeatMode.ALL);
        // past the shuffle's end, round to its start
        assertEquals(2, queue.getNextIndex(false));
        // The shuffle position wrapped to 0 along with the index.
        assertEquals(0, queue.getShuffleIndex());
        queue.clear();
        // Clearing the queue also ends shuffle.
        assertFalse(queue.isShuffled());
    }
}
