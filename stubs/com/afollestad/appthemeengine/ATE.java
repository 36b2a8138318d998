/*
 * Stand-in for the theme engine's entry point (com.afollestad.appthemeengine), which no registry
 * serves.
 */
package com.afollestad.appthemeengine;

import android.content.Context;

public class ATE {
    /** Opens an editor for the colours of one theme key. */
    public static Config config(Context context, String key) {
        return new Config(context, key);
    }
}
