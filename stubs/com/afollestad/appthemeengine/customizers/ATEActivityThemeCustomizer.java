/* Stand-in for the theme engine's activity theme customizer, which no registry serves. */
package com.afollestad.appthemeengine.customizers;

public interface ATEActivityThemeCustomizer {
    /** The activity's theme resource, or 0 to keep it. */
    int getActivityTheme();
}
