/* Stand-in for the theme engine's activity theme customizer, which no registry serves. */
package com.afollestad.appthemeengine.a;

public interface a_2 {
    /** The activity's theme resource, or 0 to keep it. */
    int o_();
}
