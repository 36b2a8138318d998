/*
 * Stand-in for the theme engine's entry point (com.afollestad.appthemeengine), which no registry
 * serves.
 */
package com.afollestad.appthemeengine;

import android.content.Context;

public class a_2 {
    /** Opens an editor for the colours of one theme key. */
    public static f a(Context context, String key) {
        return new f(context, key);
    }
}
