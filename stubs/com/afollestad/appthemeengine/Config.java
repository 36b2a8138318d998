/*
 * Stand-in for the theme engine (com.afollestad.appthemeengine), which no registry serves. It keeps
 * the names the app calls. Colours live per theme key in a preferences file of their own.
 */
package com.afollestad.appthemeengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;

/** The static getters for the colours stored under one theme key, and an editor for them. */
public class Config {
    static final String PRIMARY = "primary_color";
    static final String PRIMARY_DARK = "primary_color_dark";
    static final String ACCENT = "accent_color";

    private final SharedPreferences.Editor editor;

    Config(Context context, String key) {
        editor = prefs(context, key).edit();
    }

    /** Sets the primary colour and the darker one derived from it. */
    public Config primaryColor(int color) {
        editor.putInt(PRIMARY, color).putInt(PRIMARY_DARK, darken(color));
        return this;
    }

    /** Sets the accent colour. */
    public Config accentColor(int color) {
        editor.putInt(ACCENT, color);
        return this;
    }

    /** Saves the edits. */
    public void commit() {
        editor.commit();
    }

    static SharedPreferences prefs(Context context, String key) {
        return context.getSharedPreferences("ate_" + key, Context.MODE_PRIVATE);
    }

    /** Primary colour; the toolbar's. */
    public static int primaryColor(Context context, String key) {
        return prefs(context, key).getInt(PRIMARY, Color.parseColor("#455A64"));
    }

    /** Primary dark colour; the status bar's. Follows the primary colour unless set. */
    public static int primaryColorDark(Context context, String key) {
        return prefs(context, key).getInt(PRIMARY_DARK, darken(primaryColor(context, key)));
    }

    /** Accent colour; the theme's until one is stored. */
    public static int accentColor(Context context, String key) {
        TypedValue accent = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, accent, true);
        return prefs(context, key).getInt(ACCENT, accent.data);
    }

    /** Whether the status bar takes the theme colour. */
    public static boolean coloredStatusBar(Context context, String key) {
        return prefs(context, key).getBoolean("colored_status_bar", true);
    }

    /** Whether the navigation bar takes the theme colour. */
    public static boolean coloredNavigationBar(Context context, String key) {
        return prefs(context, key).getBoolean("colored_nav_bar", false);
    }

    /** Light status bar mode: 0 off, 1 on, 2 decided by the colour. */
    public static int lightStatusBarMode(Context context, String key) {
        return prefs(context, key).getInt("light_status_bar_mode", 2);
    }

    static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }
}
