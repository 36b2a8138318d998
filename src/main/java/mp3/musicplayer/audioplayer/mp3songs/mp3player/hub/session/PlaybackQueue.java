/*
 * Holds the single playback queue as an ordered list of distinct songs. It keeps a cursor into
 * list order and, when shuffle is on, a permuted list of indices with a second cursor into it. The
 * cursor moves through getNextIndex, which reads the repeat mode from PlayerClient, and through
 * setCurrentIndex, which PlayerClient.playAt calls with the chosen index. While the list is empty,
 * getCurrentSong returns a placeholder song supplied from outside.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.Song;

public class PlaybackQueue {

    private static PlaybackQueue instance;

    private int currentIndex = 0, shuffleIndex = 0;
    /**
     * shuffleOrder holds list indices in play order and shuffleIndex points into it, while
     * currentIndex is always a list index.
     */
    private final ArrayList<Integer> shuffleOrder = new ArrayList<>();
    private boolean shuffled = false;

    private final ArrayList<Song> songs = new ArrayList<>();
    /**
     * Mirrors songs so that add can reject a song already queued, using Song's equals and
     * hashCode.
     */
    private final HashSet<Song> uniqueSongs = new HashSet<>();
    private Song placeholderSong;

    private PlaybackQueue() {}

    public static PlaybackQueue getInstance() {
        if (instance == null)
            instance = new PlaybackQueue();
        return instance;
    }


    public synchronized void add(Song s) {
        if (uniqueSongs.contains(s))
            return;
        songs.add(s);
        uniqueSongs.add(s);
    }

    public synchronized ArrayList<Song> getSongs(){
        // Returns the live list itself, so changes made through it are not reflected in
        // uniqueSongs.
        return songs;
    }

    public synchronized void remove(Song s) {
        if (uniqueSongs.contains(s)) {
            // the song in play stays current when an earlier one goes, and the new last song
            // becomes current when the last one goes while current
            if (songs.indexOf(s) < currentIndex || currentIndex > 0 && currentIndex == songs.size() - 1)
                currentIndex--;
            // With songs [A, B, C] and currentIndex 2, removing A gives index 1, which is still C;
            // removing C instead gives index 1, which is now B.
            uniqueSongs.remove(s);
            songs.remove(s);
        }
        // The shuffle order is rebuilt after every remove while shuffled, even when the song
        // wasn't queued. The rebuild resets shuffleIndex to 0 and puts the current song first.
        if (isShuffled())
            reshuffle();
    }

    public synchronized Song getSong(int i){
        return songs.get(i);
    }

    /**
     * The shuffle order list and the placeholder song are left as they were.
     */
    public synchronized void clear(){
        songs.clear();
        uniqueSongs.clear();
        shuffleIndex = 0;
        currentIndex = 0;
        shuffled = false;
    }

    public synchronized Song getCurrentSong(){
        // Once songs exist, currentIndex must be in range, or get throws
        // IndexOutOfBoundsException.
        return songs.size() == 0 ? placeholderSong : songs.get(currentIndex);
    }

    /**
     * Moves the cursor as a side effect and returns a song index. NONE steps by one in list or
     * shuffle order, giving size() past the end; callers such as skipToNext check the edges first.
     * CURRENT returns the same song. ALL wraps forward from the last song to the first; when
     * shuffled, with order [2, 0, 1] at shuffleIndex 2, next returns 2 and sets shuffleIndex to 0.
     */
    public synchronized int getNextIndex(boolean reverse){
        int newIndex = 0;
        switch (PlayerClient.getInstance().getRepeatMode()) {
            case NONE:
                if (!isShuffled())
                    newIndex = reverse ? --currentIndex : ++currentIndex;
                else
                    newIndex = reverse ?
                        shuffleOrder.get(--shuffleIndex) :
                        shuffleIndex + 1 == shuffleOrder.size() ? size() :
                        shuffleOrder.get(++shuffleIndex);
                break;

            case CURRENT:
                newIndex = isShuffled() ?
                    shuffleOrder.get(shuffleIndex) :
                    currentIndex;
                break;

            case ALL:
                if (!isShuffled())
                    newIndex = reverse
                        ? --currentIndex :
                        currentIndex + 1 == songs.size() ? (currentIndex = 0) : ++currentIndex;
                else // will always wrap around
                    newIndex = reverse ?
                        shuffleOrder.get(--shuffleIndex) :
                        shuffleIndex + 1 == shuffleOrder.size() ?
                            shuffleOrder.get(shuffleIndex = 0) :
                            shuffleOrder.get(++shuffleIndex);
                break;

            default:
                newIndex = size();
                break;
        }
        return newIndex;
    }

    public int indexOf(Song song){
        return songs.indexOf(song);
    }

    public synchronized int getCurrentIndex() {
        // On an empty queue this searches for the placeholder, which isn't in the list, so it
        // returns -1.
        return songs.indexOf(getCurrentSong());
    }

    public synchronized int getActualIndex(){
        // While shuffled, getNextIndex moves only shuffleIndex, so the playing song is read
        // through shuffleOrder rather than currentIndex.
        return isShuffled() ? shuffleOrder.get(shuffleIndex) : currentIndex;
    }

    public int getShuffleIndex(){
        return shuffleIndex;
    }

    /**
     * When shuffled, shuffleIndex moves to the slot holding this list index. An index not found in
     * the order leaves shuffleIndex unchanged.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        if (isShuffled()) {
            for (int i = 0; i < shuffleOrder.size(); i++)
                if (shuffleOrder.get(i) == index) {
                    shuffleIndex = i;
                    return;
                }
        }
    }

    public void setPlaceholderSong(Song song) {
        this.placeholderSong = song;
    }

    public synchronized int size(){
        return songs.size();
    }

    public void setShuffled(boolean shuffled) {
        this.shuffled = shuffled;
        if (shuffled)
            reshuffle();
    }

    public boolean isShuffled(){
        return shuffled;
    }

    /**
     * Builds the indices 0 to size-1, shuffles them, then moves currentIndex to the front so the
     * playing song is step 0. With 3 songs, current 1 and a shuffle of [2, 1, 0], the result is
     * [1, 2, 0]. On an empty queue the order becomes [0].
     */
    private void reshuffle() {
        shuffleOrder.clear();
        shuffleIndex = 0;
        for (int i=0; i < size(); i++)
            shuffleOrder.add(i);
        Collections.shuffle(shuffleOrder);
        shuffleOrder.remove((Integer) currentIndex);
        shuffleOrder.add(0, (Integer) currentIndex);
    }
}
