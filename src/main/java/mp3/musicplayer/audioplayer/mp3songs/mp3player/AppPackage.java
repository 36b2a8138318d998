package mp3.musicplayer.audioplayer.mp3songs.mp3player;

/**
 * Marks the app's root package, whose name builds the app's resource URIs.
 */
public class AppPackage {
}
