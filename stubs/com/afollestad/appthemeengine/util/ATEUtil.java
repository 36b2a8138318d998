/* Stand-in for the theme engine's colour helper, which no registry serves. */
package com.afollestad.appthemeengine.util;

import android.graphics.Color;

public class ATEUtil {
    /** Whether dark text reads better on this colour. */
    public static boolean isColorLight(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.4;
    }
}
