/*
 * Maps AppConfig's dark_theme boolean, which defaults to false, to one of two theme key strings,
 * so an unset preference yields light_theme.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.utils;

import android.content.Context;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.AppConfig;

public class ThemeNames {
    public static String themeName(Context context) {
        boolean isDarkMode = AppConfig.getInstance().getBoolean("dark_theme", false);
        return isDarkMode ? "dark_theme" : "light_theme";
    }
}
