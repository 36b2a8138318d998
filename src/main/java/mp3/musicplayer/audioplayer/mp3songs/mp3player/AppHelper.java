package mp3.musicplayer.audioplayer.mp3songs.mp3player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlaybackQueue;

/**
 * The library's links to the app's one player, the Music Hub's queue, and its start-up setup.
 */
public class AppHelper {

    /**
     * Creates the favourites playlist, under its localized label, when the device has none by
     * that name yet.
     */
    public static void setup(Context context, String favoritesLabel) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID},
                MediaStore.Audio.Playlists.NAME + " = ?", new String[]{favoritesLabel}, null);
        if (cursor == null) {
            return;
        }
        boolean exists = cursor.moveToFirst();
        cursor.close();
        if (!exists) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.NAME, favoritesLabel);
            context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Takes every queued copy of the track out of the playback queue.
     */
    public static void removeTrack(long id) {
        PlaybackQueue queue = PlaybackQueue.getInstance();
        for (Song song : new ArrayList<>(queue.getSongs())) {
            if (song.getId() == id) {
                queue.remove(song);
            }
        }
    }

    /**
     * Keeps the queue's cursor on a song after tracks have left the queue: a cursor past the end
     * moves to the last song.
     */
    public static void refresh() {
        PlaybackQueue queue = PlaybackQueue.getInstance();
        if (queue.size() > 0 && queue.getActualIndex() >= queue.size()) {
            queue.setCurrentIndex(queue.size() - 1);
        }
    }

    /**
     * Session 0 is the device's output mix, so an effect on it reaches whatever the app plays.
     */
    public static int getAudioSessionId() {
        return 0;
    }
}
