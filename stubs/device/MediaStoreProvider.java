/*
 * Stand-in for the device's media store (authority "media"), which Robolectric does not have: the
 * audio table, the album, artist and genre views, genre members, playlists and their members, and
 * album art served as files. The start and the tests register it with
 * Robolectric.setupContentProvider.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {

    private static final int MEDIA = 1, MEDIA_ID = 2, ALBUMS = 3, ARTISTS = 4, GENRES = 5,
            GENRE_MEMBERS = 6, PLAYLISTS = 7, PLAYLIST_MEMBERS = 8, ALBUM_ART = 9;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/audio/media", MEDIA);
        MATCHER.addURI("media", "external/audio/media/#", MEDIA_ID);
        MATCHER.addURI("media", "external/audio/albums", ALBUMS);
        MATCHER.addURI("media", "external/audio/artists", ARTISTS);
        MATCHER.addURI("media", "external/audio/genres", GENRES);
        MATCHER.addURI("media", "external/audio/genres/#/members", GENRE_MEMBERS);
        MATCHER.addURI("media", "external/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "external/audio/playlists/#/members", PLAYLIST_MEMBERS);
        MATCHER.addURI("media", "external/audio/albumart", ALBUM_ART);
        MATCHER.addURI("media", "external/audio/albumart/#", ALBUM_ART);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name makes SQLiteOpenHelper keep the database in memory, so here the rows last
        // only as long as this provider instance, while the device's media store keeps them on
        // disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, album TEXT,"
                        + " album_id INTEGER, artist TEXT, artist_id INTEGER, duration INTEGER, _data TEXT,"
                        + " mime_type TEXT, is_music INTEGER DEFAULT 1, date_added INTEGER, track INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
                db.execSQL("CREATE TABLE genre_map (audio_id INTEGER, genre_id INTEGER)");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, date_added INTEGER)");
                db.execSQL("CREATE TABLE playlist_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER,"
                        + " playlist_id INTEGER, play_order INTEGER)");
                db.execSQL("CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT)");
                db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist"
                        + " FROM audio WHERE is_music = 1 GROUP BY album_id");
                db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(*) AS number_of_tracks"
                        + " FROM audio WHERE is_music = 1 GROUP BY artist_id");
                db.execSQL("CREATE VIEW genre_members AS SELECT audio.*, audio._id AS audio_id, genre_id"
                        + " FROM audio JOIN genre_map ON audio._id = genre_map.audio_id");
                db.execSQL("CREATE VIEW playlist_members AS SELECT playlist_map._id AS _id, audio_id, playlist_id,"
                        + " play_order, title, album, album_id, artist, artist_id, duration, _data, mime_type, is_music,"
                        + " date_added, track FROM playlist_map JOIN audio ON audio._id = playlist_map.audio_id");
                db.execSQL("CREATE TRIGGER audio_cleanup DELETE ON audio BEGIN"
                        + " DELETE FROM genre_map WHERE audio_id = old._id;"
                        + " DELETE FROM playlist_map WHERE audio_id = old._id; END");
                db.execSQL("CREATE TRIGGER playlist_cleanup DELETE ON playlists BEGIN"
                        + " DELETE FROM playlist_map WHERE playlist_id = old._id; END");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * The table or view behind a URI.
     */
    private static String source(Uri uri) {
        switch (MATCHER.match(uri)) {
            case MEDIA:
            case MEDIA_ID:
                return "audio";
            case ALBUMS:
                return "albums";
            case ARTISTS:
                return "artists";
            case GENRES:
                return "genres";
            case GENRE_MEMBERS:
                return "genre_members";
            case PLAYLISTS:
                return "playlists";
            case PLAYLIST_MEMBERS:
                return "playlist_members";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * The column that the id in a URI matches, or null when the URI holds none.
     */
    private static String idColumn(Uri uri) {
        switch (MATCHER.match(uri)) {
            case MEDIA_ID:
                return "_id";
            case GENRE_MEMBERS:
                return "genre_id";
            case PLAYLIST_MEMBERS:
                return "playlist_id";
            default:
                return null;
        }
    }

    /**
     * The URI's id, the number after the table's name.
     */
    private static String id(Uri uri) {
        return MATCHER.match(uri) == MEDIA_ID ? uri.getLastPathSegment() : uri.getPathSegments().get(3);
    }

    private static String where(Uri uri, String selection) {
        String column = idColumn(uri);
        if (column == null) {
            return selection;
        }
        return selection == null ? column + " = ?" : column + " = ? AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (idColumn(uri) == null) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = id(uri);
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(source(uri), projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        String table;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                table = "audio";
                break;
            case GENRES:
                table = "genres";
                break;
            case GENRE_MEMBERS:
                table = "genre_map";
                values.put("genre_id", id(uri));
                break;
            case PLAYLISTS:
                table = "playlists";
                break;
            case PLAYLIST_MEMBERS:
                table = "playlist_map";
                values.put("playlist_id", id(uri));
                break;
            case ALBUM_ART:
                table = "album_art";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = helper.getWritableDatabase().insert(table, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match != MEDIA && match != MEDIA_ID && match != PLAYLISTS && match != PLAYLIST_MEMBERS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String table = match == PLAYLIST_MEMBERS ? "playlist_map" : source(uri);
        int count = helper.getWritableDatabase().delete(table, where(uri, selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update throws here, while the platform media store accepts updates to its rows,
        // such as renaming a playlist.
        throw new UnsupportedOperationException("The media store stand-in takes no updates");
    }

    /**
     * An album's art, read from the file that its album_art row names.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != ALBUM_ART) {
            throw new FileNotFoundException(uri.toString());
        }
        Cursor cursor = helper.getReadableDatabase().query("album_art", new String[]{"_data"}, "album_id = ?",
                new String[]{uri.getLastPathSegment()}, null, null, null);
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        if (path == null) {
            throw new FileNotFoundException("No art for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given here, while the platform media store reports one for its audio and
        // playlist URIs.
        return null;
    }
}
