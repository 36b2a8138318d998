package mp3.musicplayer.audioplayer.mp3songs.mp3player.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * How often each track was played, in a database of its own.
 */
public class TopTracksStore extends SQLiteOpenHelper {

    private static final String TABLE = "play_count";

    private TopTracksStore(Context context) {
        super(context, "top_tracks.db", null, 1);
    }

    public static TopTracksStore getInstance(Context context) {
        return new TopTracksStore(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (song_id INTEGER PRIMARY KEY, play_count INTEGER NOT NULL)");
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
     * The song ids, most played first. The caller closes the cursor.
     */
    public Cursor queryTopIds() {
        return getReadableDatabase().query(TABLE, new String[]{"song_id"}, null, null, null, null, "play_count DESC");
    }
}
