/*
 * Each public loader calls query, which puts the shared music filter in front of any extra
 * selection and passes the cursor to getSongsForCursor. The loaders differ only in the URI, the
 * extra selection and the sort order. getSongsForCursor is public, so playlist code reuses the
 * same row-to-Song mapping on its own cursor.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads tracks from the device's media store: only music rows with a title, by title with case
 * aside.
 */
public class SongLoader {

    /**
     * Keeps rows flagged as music that have a non-empty title; query always places this condition
     * first.
     */
    private static final String MUSIC = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + " != ''";
    /**
     * Sorting on the lower-cased title ignores case: "apple" and "Zoo" come out as apple, Zoo,
     * whereas a plain sort would put Zoo first.
     */
    private static final String BY_TITLE = "LOWER(" + MediaStore.Audio.Media.TITLE + ")";

    public static List<Song> getAllSongs(Context context) {
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, BY_TITLE);
    }

    /**
     * In track order.
     */
    public static List<Song> getAlbumSongs(Context context, long albumId) {
        // Rows are ordered by TRACK number, and the lower-cased title breaks ties, for example
        // between rows that share the same track value.
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.ALBUM_ID + " = ?",
                new String[]{String.valueOf(albumId)}, MediaStore.Audio.Media.TRACK + ", " + BY_TITLE);
    }

    public static List<Song> getArtistSongs(Context context, long artistId) {
        // The artist id is bound as a string argument, not concatenated into the selection.
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.ARTIST_ID + " = ?",
                new String[]{String.valueOf(artistId)}, BY_TITLE);
    }

    public static List<Song> getGenreSongs(Context context, long genreId) {
        // Membership comes from the genre's members URI, so no extra selection is needed.
        return query(context, MediaStore.Audio.Genres.Members.getContentUri("external", genreId), null, null,
                BY_TITLE);
    }

    private static List<Song> query(Context context, Uri uri, String selection, String[] args, String sortOrder) {
        // With a selection, the result reads like is_music=1 AND title != '' AND album_id = ?, and
        // args fills the ? placeholder. Without one, only the music filter applies.
        String where = selection == null ? MUSIC : MUSIC + " AND " + selection;
        return getSongsForCursor(context.getContentResolver().query(uri, null, where, args, sortOrder));
    }

    /**
     * Reads every row and closes the cursor. A null cursor gives an empty list. The track id is
     * the audio_id column where the rows are playlist members, else _id.
     */
    public static List<Song> getSongsForCursor(Cursor cursor) {
        List<Song> songs = new ArrayList<>();
        if (cursor == null) {
            return songs;
        }
        // Playlist member rows have their own _id as well as audio_id. Preferring audio_id gives
        // the track's id rather than the membership row's id.
        int idColumn = cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID);
        if (idColumn < 0) {
            // Throws IllegalArgumentException if the cursor has neither column.
            idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
        }
        while (cursor.moveToNext()) {
            // The other columns are looked up by name on each row, and getColumnIndexOrThrow
            // throws if any of them is absent from the cursor.
            songs.add(new Song(cursor.getLong(idColumn),
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)),
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)),
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)),
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))));
        }
        // The cursor is closed here, so callers must not use it after passing it in.
        cursor.close();
        return songs;
    }
}
