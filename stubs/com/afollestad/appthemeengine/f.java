/*
 * Stand-in for the theme engine's configuration (com.afollestad.appthemeengine), which no registry
 * serves: the static getters of Config, and an editor for one theme key.
 */
package com.afollestad.appthemeengine;

import android.content.Context;
import android.content.SharedPreferences;

public class f extends Config {
    private final SharedPreferences.Editor editor;

    f(Context context, String key) {
        editor = prefs(context, key).edit();
    }

    /** Sets the primary colour and the darker one derived from it. */
    public f b(int color) {
        editor.putInt(PRIMARY, color).putInt(PRIMARY_DARK, darken(color));
        return this;
    }

    /** Sets the accent colour. */
    public f e(int color) {
        editor.putInt(ACCENT, color);
        return this;
    }

    /** Saves the edits. */
    public void b() {
        editor.commit();
    }
}
