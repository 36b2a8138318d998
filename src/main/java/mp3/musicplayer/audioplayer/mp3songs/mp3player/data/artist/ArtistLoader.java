/*
 * Lists the device's artists with a single query on the media store's artist table, sorted by
 * artist name. Each row becomes an Artist that also carries the store's own track count, and the
 * cursor is closed afterwards.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.data.artist;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class ArtistLoader {

    /**
     * Every artist of the media store, by name.
     */
    public static List<Artist> getAllArtists(Context context) {
        List<Artist> artists = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Artists.NUMBER_OF_TRACKS},
                null, null, MediaStore.Audio.Artists.ARTIST);
        // A null cursor gives an empty list, so callers never receive null.
        if (cursor == null) {
            return artists;
        }
        while (cursor.moveToNext()) {
            // The indexes follow the projection: 0 is the id, 1 is the artist name, and 2 is
            // NUMBER_OF_TRACKS, which is read as the song count.
            artists.add(new Artist(cursor.getLong(0), cursor.getString(1), cursor.getInt(2)));
        }
        cursor.close();
        return artists;
    }
}
