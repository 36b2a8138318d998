package mp3.musicplayer.audioplayer.mp3songs.mp3player.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

/**
 * The app's own settings in its default preferences: the theme choice, the music folder and the
 * time something was last played.
 */
public class PlayHistoryStore {

    private final SharedPreferences preferences;

    private PlayHistoryStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PlayHistoryStore getInstance(Context context) {
        return new PlayHistoryStore(context);
    }

    /**
     * "light", "dark" or "black".
     */
    public String getTheme() {
        return preferences.getString("theme", "light");
    }

    /**
     * Stores the theme choice; "dark" and "black" also turn on the dark theme colours that
     * ThemeNames picks.
     */
    public void setTheme(String theme) {
        preferences.edit()
                .putString("theme", theme)
                .putBoolean("dark_theme", !theme.equals("light"))
                .apply();
    }

    /**
     * The folder the dashboard's folder count and the folder list start from: the device's music
     * folder unless another one was saved.
     */
    public String getFolderPath() {
        return preferences.getString("folder_path",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath());
    }

    public void setFolderPath(String path) {
        preferences.edit().putString("folder_path", path).apply();
    }

    public void setLastPlayedTime(long time) {
        preferences.edit().putLong("last_played_time", time).apply();
    }
}
