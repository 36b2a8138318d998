/*
 * A SongIdStore that passes "play_count" as both of its constructor arguments. getInstance builds
 * a new store on every call, so no instance is shared between callers.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.data;

import android.content.Context;

/**
 * How often each track was played.
 */
public class TopTracksStore extends SongIdStore {

    private TopTracksStore(Context context) {
        super(context, "play_count", "play_count");
    }

    public static TopTracksStore getInstance(Context context) {
        return new TopTracksStore(context);
    }
}
