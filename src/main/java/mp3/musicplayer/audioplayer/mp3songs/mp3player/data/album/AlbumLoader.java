/*
 * Lists the device's albums with a single query on the media store's album table, sorted by album
 * title. Each cursor row is turned into an Album, and the cursor is closed afterwards.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.data.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class AlbumLoader {

    /**
     * Every album of the media store, by title.
     */
    public static List<Album> getAllAlbums(Context context) {
        List<Album> albums = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST},
                null, null, MediaStore.Audio.Albums.ALBUM);
        // A null cursor from the resolver gives an empty list rather than null, so callers can
        // iterate the result directly.
        if (cursor == null) {
            return albums;
        }
        while (cursor.moveToNext()) {
            // The indexes follow the projection order: 0 is the id, 1 is the album title and 2 is
            // the artist name.
            albums.add(new Album(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return albums;
    }
}
