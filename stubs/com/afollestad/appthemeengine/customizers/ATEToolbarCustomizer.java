/* Stand-in for the theme engine's toolbar customizer, which no registry serves. */
package com.afollestad.appthemeengine.customizers;

public interface ATEToolbarCustomizer {
    /** The light toolbar mode. */
    int getLightToolbarMode();

    /** The toolbar colour. */
    int getToolbarColor();
}
