/*
 * A playlist's id and display name, used for user playlists, the built-in lists and the add tile
 * alike.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.data.playlist;

public class Playlist {
    public final long id;
    public final String name;

    public Playlist(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
