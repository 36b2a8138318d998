/*
 * An immutable album record holding the id, title and artist name that AlbumLoader reads from each
 * media-store album row.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.data.album;

public class Album {
    public final long id;
    public final String title;
    public final String artist;

    public Album(long id, String title, String artist) {
        this.id = id;
        this.title = title;
        this.artist = artist;
    }
}
