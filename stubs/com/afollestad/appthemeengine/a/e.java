/* Stand-in for the theme engine's toolbar customizer, which no registry serves. */
package com.afollestad.appthemeengine.a;

public interface e {
    /** The light toolbar mode. */
    int c();

    /** The toolbar colour. */
    int e();
}
