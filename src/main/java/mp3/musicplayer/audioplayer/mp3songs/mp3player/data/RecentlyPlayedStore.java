package mp3.musicplayer.audioplayer.mp3songs.mp3player.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The tracks played lately, with the time each was last played, in a database of its own.
 */
public class RecentlyPlayedStore extends SQLiteOpenHelper {

    private static final String TABLE = "recently_played";

    private RecentlyPlayedStore(Context context) {
        super(context, "recently_played.db", null, 1);
    }

    public static RecentlyPlayedStore getInstance(Context context) {
        return new RecentlyPlayedStore(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (song_id INTEGER PRIMARY KEY, time_played INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clear() {
        getWritableDatabase().delete(TABLE, null, null);
        close();
    }

    public void removeItem(long songId) {
        getWritableDatabase().delete(TABLE, "song_id = ?", new String[]{String.valueOf(songId)});
        close();
    }

    /**
     * The song ids, most recent first. The caller closes the cursor.
     */
    public Cursor queryRecentIds() {
        return getReadableDatabase().query(TABLE, new String[]{"song_id"}, null, null, null, null, "time_played DESC");
    }
}
