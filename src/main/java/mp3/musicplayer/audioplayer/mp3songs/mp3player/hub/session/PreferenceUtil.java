/*
 * Reads and writes the app's settings in one private SharedPreferences file: the username, the
 * hotspot name, and the mobile-data switch that NetworkHelper checks before toggling the hotspot.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PreferenceUtil {

    public static String getUsername(Context context) {
        return context.getSharedPreferences("mp3.musicplayer.audioplayer.mp3player.mp3songs_preferences", Context.MODE_PRIVATE)
                .getString("username", "");
    }

    public static void setUsername(Context context, String value){
        SharedPreferences connectActivityPreferences = context.getSharedPreferences("mp3.musicplayer.audioplayer.mp3player.mp3songs_preferences", Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, and its success result is dropped.
        connectActivityPreferences.edit().putString("username", value).commit();
    }

    public static void setHotspotName(Context context, String value){
        SharedPreferences connectActivityPreferences = context.getSharedPreferences("mp3.musicplayer.audioplayer.mp3player.mp3songs_preferences", Context.MODE_PRIVATE);
        connectActivityPreferences.edit().putString("hotspot_name", value).commit();
    }

    public static String getHotspotName(Context context){
        return context.getSharedPreferences("mp3.musicplayer.audioplayer.mp3player.mp3songs_preferences", Context.MODE_PRIVATE)
                .getString("hotspot_name", getUsername(context) + "'s Music Player Network");
    }

    public static boolean isMobileDataEnabled(Context context){
        // The switch defaults to true, so until a value is stored, NetworkHelper turns mobile data
        // off when the hotspot goes on.
        return context.getSharedPreferences("mp3.musicplayer.audioplayer.mp3player.mp3songs_preferences", Context.MODE_PRIVATE).getBoolean("mobile_data_switch", true);
    }

    public static boolean isLollipopOrLater() {
        // Lollipop is API level 21.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
