/*
 * An immutable value holding one track's ids, names, duration and file path, exactly as
 * SongLoader.getSongsForCursor reads them from a cursor row.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song;

/**
 * One track of the device's media store.
 */
public class Song {
    /**
     * This is the track's audio id, even when the row came from a playlist's members table.
     */
    public final long id;
    public final long albumId;
    public final long artistId;
    public final String title;
    public final String album;
    public final String artist;
    /**
     * In milliseconds.
     */
    public final long duration;
    /**
     * The file path, read from the media store's DATA column.
     */
    public final String path;

    public Song(long id, long albumId, long artistId, String title, String album, String artist, long duration, String path) {
        this.id = id;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.duration = duration;
        this.path = path;
    }
}
