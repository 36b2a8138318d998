/*
 * Sends debug and error lines to the Android log under TAG, but only while the static enabled flag
 * is set; the static initializer turns it on and setEnabled can turn it off.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session;

import android.util.Log;

public class Logger {

    private static boolean enabled;
    public static  String TAG = "MUSIC_PLAYER_DEBUG";

    public static void setEnabled(boolean enabledParam) {
        enabled = enabledParam;
    }

    public static void debug(Object param) {
        if (enabled){
            Log.d(TAG, param.toString());
        }
    }

    public static void logException(Exception e) {
        if (enabled){
            Log.e(TAG, e.toString());
            // The exception's own text is logged first, then one error line for each stack frame.
            for(StackTraceElement elem: e.getStackTrace()) {
                Log.e(TAG, elem.toString());
            }
        }
    }

    static {
        enabled = true;
    }
}
