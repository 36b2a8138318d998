/* Stand-in for the theme engine's status bar customizer, which no registry serves. */
package com.afollestad.appthemeengine.customizers;

public interface ATEStatusBarCustomizer {
    /** The status bar colour. */
    int getStatusBarColor();

    /** The light status bar mode: 0 off, 1 on, 2 decided by the colour. */
    int getLightStatusBarMode();
}
