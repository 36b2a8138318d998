/* Stand-in for the theme engine's status bar customizer, which no registry serves. */
package com.afollestad.appthemeengine.a;

public interface c {
    /** The status bar colour. */
    int b();

    /** The light status bar mode: 0 off, 1 on, 2 decided by the colour. */
    int d();
}
