package mp3.musicplayer.audioplayer.mp3songs.mp3player.data.tracks;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.RecentlyPlayedStore;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.TopTracksStore;

/**
 * The media store rows of the tracks in the top tracks or the recently played store. A
 * construction picks the store that the next getCursor reads.
 */
public class TopTracksLoader {

    public enum QueryType {
        TopTracks, RecentSongs
    }

    private static Context context;
    private static QueryType queryType;

    public TopTracksLoader(Context context, QueryType type) {
        TopTracksLoader.context = context.getApplicationContext();
        TopTracksLoader.queryType = type;
    }

    /**
     * The tracks still in the media store, or null when nothing was constructed yet.
     */
    public static Cursor getCursor() {
        if (context == null) {
            return null;
        }
        Cursor ids = (queryType == QueryType.TopTracks
                ? TopTracksStore.getInstance(context)
                : RecentlyPlayedStore.getInstance(context)).queryIds();
        List<String> args = new ArrayList<>();
        StringBuilder selection = new StringBuilder(MediaStore.Audio.Media._ID + " IN (");
        while (ids.moveToNext()) {
            selection.append(args.isEmpty() ? "?" : ",?");
            args.add(String.valueOf(ids.getLong(0)));
        }
        ids.close();
        selection.append(")");
        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                selection.toString(), args.toArray(new String[0]), null);
    }
}
