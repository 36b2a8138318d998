/*
 * Builds the playlist list in a fixed order: the built-in PlaylistType entries in their
 * declaration order, then the user's playlists sorted by name, then the optional add tile. For
 * example, with both flags set and two user playlists, the list holds the number of PlaylistType
 * values plus three entries.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.data.playlist;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;

public class PlaylistLoader {

    /**
     * The user's playlists by name, after the built-in lists when defaultIncluded is set, and
     * followed by the "add" tile, whose id is MusicUtils.FALLBACK_ID, when addTileIncluded is set.
     */
    public static List<Playlist> getPlaylists(Context context, boolean defaultIncluded, boolean addTileIncluded) {
        List<Playlist> playlists = new ArrayList<>();
        if (defaultIncluded) {
            for (MusicUtils.PlaylistType type : MusicUtils.PlaylistType.values()) {
                // Each built-in entry takes its id from the enum constant and its name from that
                // constant's string resource.
                playlists.add(new Playlist(type.playlistId, context.getString(type.titleResId)));
            }
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                null, null, MediaStore.Audio.Playlists.NAME);
        // A null cursor only drops the user's playlists; the built-in entries and the tile are
        // still added.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                playlists.add(new Playlist(cursor.getLong(0), cursor.getString(1)));
            }
            cursor.close();
        }
        if (addTileIncluded) {
            // The tile carries an empty name, so only its id tells it apart from a real playlist.
            playlists.add(new Playlist(MusicUtils.FALLBACK_ID, ""));
        }
        return playlists;
    }
}
