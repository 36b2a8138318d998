/*
 * Applies a theme's colors to an activity's window chrome: status bar, navigation bar, its recents
 * entry and the light-status-bar flag. It also offers a color-darkening helper and a FAB tint
 * helper. applyThemeColors reads per-key switches from the ATE Config and gets the status bar
 * shade from darkenColor, while setTaskDescriptionColor receives the undarkened color. Every step
 * is gated on API level, and any exception is printed rather than thrown, so a failure partway
 * leaves the earlier steps in place.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.afollestad.appthemeengine.Config;
import com.afollestad.appthemeengine.util.ATEUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActivityThemer {
    public static void applyThemeColors(Activity activity, String themeKey, int backgroundColor) {
        try {
            // Below API 21 none of the three blocks run, so the method changes nothing on such
            // devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                if (Config.coloredStatusBar(activity, themeKey)) {
                    window.setStatusBarColor(darkenColor(backgroundColor));
                } else {
                    window.setStatusBarColor(Color.BLACK);
                }
                if (Config.coloredNavigationBar(activity, themeKey)) {
                    window.setNavigationBarColor(backgroundColor);
                } else {
                    window.setNavigationBarColor(Color.BLACK);
                }
                // The recents entry gets the undarkened background color, unlike the status bar.
                setTaskDescriptionColor(activity, themeKey, backgroundColor);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = activity.getWindow().getDecorView();
                boolean lightStatusBar;
                // Result 1 always sets the light-status-bar flag, 2 lets ATEUtil.isColorLight decide
                // from the background color, and any other value clears the flag.
                switch (Config.lightStatusBarMode(activity, themeKey)) {
                    case 1:
                        lightStatusBar = true;
                        break;
                    case 2:
                        lightStatusBar = ATEUtil.isColorLight(backgroundColor);
                        break;
                    default:
                        lightStatusBar = false;
                        break;
                }
                // Only the light-status-bar bit is toggled on the current flags, so any other
                // system UI flags already set are kept.
                int systemUi = decorView.getSystemUiVisibility();
                if (lightStatusBar) {
                    systemUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decorView.setSystemUiVisibility(systemUi);
                } else {
                    systemUi &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decorView.setSystemUiVisibility(systemUi);
                }
            }
            // Sets the status bar to the same darkened color again after the flag handling, so
            // that color is what the bar ends with.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && Config.coloredStatusBar(activity, themeKey)) {
                activity.getWindow().setStatusBarColor(darkenColor(backgroundColor));
            }
        } catch (Exception e) {
            // A failure in any Config lookup or window call is printed and swallowed, and steps
            // already applied stay applied.
            e.printStackTrace();
        }
    }

    /**
     * Builds the recents entry from the activity title, the app icon's bitmap and the given color;
     * if the icon does not load as a BitmapDrawable the cast throws, and the error is caught and
     * printed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setTaskDescriptionColor(Activity activity, String themeKey, int color) {
        try {
            activity.setTaskDescription(new ActivityManager.TaskDescription(
                    (String) activity.getTitle(),
                    ((BitmapDrawable) activity.getApplicationInfo().loadIcon(activity.getPackageManager())).getBitmap(),
                    color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales the HSV value by 0.9 and keeps hue and saturation, and HSVToColor returns an
        // opaque color, so input alpha is dropped; for example 0xFF808080 has value 128/255, which
        // becomes about 0.452 and gives 0xFF737373.
        hsv[2] *= 0.9f;
        return Color.HSVToColor(hsv);
    }

    /**
     * A single empty state set matches every state, so the FAB shows this color whether it is
     * pressed, focused or disabled.
     */
    public static void setFabTint(FloatingActionButton fab, int color) {
        fab.setBackgroundTintList(
                new ColorStateList(new int[][]{new int[0]}, new int[]{color}));
    }

}
