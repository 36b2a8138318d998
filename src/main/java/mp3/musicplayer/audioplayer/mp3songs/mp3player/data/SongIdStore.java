package mp3.musicplayer.audioplayer.mp3songs.mp3player.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A database of its own holding one number for each track id, which orders the tracks, most
 * first.
 */
public abstract class SongIdStore extends SQLiteOpenHelper {

    private final String table;
    private final String value;

    SongIdStore(Context context, String table, String value) {
        super(context.getApplicationContext(), table + ".db", null, 1);
        this.table = table;
        this.value = value;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + table + " (song_id INTEGER PRIMARY KEY, " + value + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clear() {
        getWritableDatabase().delete(table, null, null);
        close();
    }

    public void removeItem(long songId) {
        getWritableDatabase().delete(table, "song_id = ?", new String[]{String.valueOf(songId)});
        close();
    }

    /**
     * The song ids, most first. The caller closes the cursor.
     */
    public Cursor queryIds() {
        return getReadableDatabase().query(table, new String[]{"song_id"}, null, null, null, null, value + " DESC");
    }
}
