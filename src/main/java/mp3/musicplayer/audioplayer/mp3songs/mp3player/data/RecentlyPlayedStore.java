package mp3.musicplayer.audioplayer.mp3songs.mp3player.data;

import android.content.Context;

/**
 * The tracks played lately, with the time each was last played.
 */
public class RecentlyPlayedStore extends SongIdStore {

    private RecentlyPlayedStore(Context context) {
        super(context, "recently_played", "time_played");
    }

    public static RecentlyPlayedStore getInstance(Context context) {
        return new RecentlyPlayedStore(context);
    }
}
