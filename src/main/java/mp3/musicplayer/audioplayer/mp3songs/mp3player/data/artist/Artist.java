/*
 * An immutable artist record: its media-store id, its name, and the track count that ArtistLoader
 * reads from NUMBER_OF_TRACKS.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.data.artist;

public class Artist {
    public final long id;
    public final String name;
    public final int songCount;

    public Artist(long id, String name, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }
}
