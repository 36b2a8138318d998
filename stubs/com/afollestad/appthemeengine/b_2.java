/*
 * Stand-in for the theme engine's activity base class (com.afollestad.appthemeengine), which no
 * registry serves. It applies the stored colours, or the ones the activity's customizers give, to
 * the status bar, the navigation bar and the toolbar.
 */
package com.afollestad.appthemeengine;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class b_2 extends AppCompatActivity {

    /** The theme key whose colours apply. */
    public String a() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this instanceof com.afollestad.appthemeengine.a.a_2) {
            int theme = ((com.afollestad.appthemeengine.a.a_2) this).o_();
            if (theme != 0) {
                setTheme(theme);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String key = a();
        int statusBar = this instanceof com.afollestad.appthemeengine.a.c
                ? ((com.afollestad.appthemeengine.a.c) this).b() : Config.d(this, key);
        if (Config.m(this, key)) {
            getWindow().setStatusBarColor(statusBar);
        }
        if (Config.o(this, key)) {
            getWindow().setNavigationBarColor(Config.c(this, key));
        }
        int toolbar = this instanceof com.afollestad.appthemeengine.a.e
                ? ((com.afollestad.appthemeengine.a.e) this).e() : Config.c(this, key);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(toolbar));
        }
    }
}
