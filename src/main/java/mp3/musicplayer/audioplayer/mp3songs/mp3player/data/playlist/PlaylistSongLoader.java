/*
 * Loads one playlist's tracks by querying its members URI and passing the cursor to SongLoader's
 * shared row reader.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.data.playlist;

import android.content.Context;
import android.provider.MediaStore;

import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song.SongLoader;

public class PlaylistSongLoader {

    /**
     * The playlist's music tracks in play order.
     */
    public static List<Song> getSongsInPlaylist(Context context, long playlistId) {
        // The filter is the same music-and-titled condition that SongLoader uses, and sorting by
        // PLAY_ORDER keeps the user's order. Member rows expose audio_id, which getSongsForCursor
        // prefers for the track id.
        return SongLoader.getSongsForCursor(context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), null,
                MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + " != ''", null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER));
    }
}
