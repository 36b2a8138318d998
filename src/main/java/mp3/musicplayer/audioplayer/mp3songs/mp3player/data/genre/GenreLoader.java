/*
 * Lists genres from the media store's genre table in name order. For each genre it asks MusicUtils
 * for the track count, and it keeps only genres that have tracks.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.data.genre;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;

public class GenreLoader {

    /**
     * The genres that hold at least one music track, by name.
     */
    public static List<Genre> getAllGenres(Context context) {
        List<Genre> genres = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME},
                null, null, MediaStore.Audio.Genres.NAME);
        // A null cursor gives an empty list instead of null.
        if (cursor == null) {
            return genres;
        }
        while (cursor.moveToNext()) {
            // This makes one extra count lookup for each genre row, so the cost grows with the
            // number of genres in the store.
            int songCount = MusicUtils.getGenreTrackCount(context, cursor.getLong(0));
            // Only a positive count keeps the row, so a genre with 0 tracks never reaches the
            // list.
            if (songCount > 0) {
                genres.add(new Genre(cursor.getLong(0), cursor.getString(1), songCount));
            }
        }
        cursor.close();
        return genres;
    }
}
