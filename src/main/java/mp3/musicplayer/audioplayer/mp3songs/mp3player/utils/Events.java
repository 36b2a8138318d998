package mp3.musicplayer.audioplayer.mp3songs.mp3player.utils;

/**
 * EventBus events that tell the screens their data changed.
 */
public class Events {

    /**
     * Tracks left the library.
     */
    public static class LibraryChangedEvent {
    }

    /**
     * Tracks left a song list or a playlist.
     */
    public static class PlaylistChangedEvent {
    }
}
