/*
 * Resolves a string resource id to its text through the application context that AppConfig holds.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.utils;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.AppConfig;

public class ResourceUtils {
    public static String getStringById(int resId) {
        return AppConfig.getAppContext().getString(resId);
    }
}
