package mp3.musicplayer.audioplayer.mp3songs.mp3player.utils;

import android.content.Context;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.AppConfig;

public class ThemeNames {
    /**
     * Returns "dark_theme" when the stored flag is true and "light_theme" otherwise, including
     * when the flag is unset.
     */
    public static String themeName(Context context) {
        AppConfig appConfig = AppConfig.getInstance();
        boolean isDarkMode = appConfig.getBoolean("dark_theme", false);
        String theme = isDarkMode ? "dark_theme" : "light_theme";
        return theme;
    }
}
