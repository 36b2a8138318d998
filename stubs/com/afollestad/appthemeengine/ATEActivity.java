/*
 * Stand-in for the theme engine's activity base class (com.afollestad.appthemeengine), which no
 * registry serves. It applies the stored colours, or the ones the activity's customizers give, to
 * the status bar, the navigation bar and the toolbar.
 */
package com.afollestad.appthemeengine;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;
import com.afollestad.appthemeengine.customizers.ATEStatusBarCustomizer;
import com.afollestad.appthemeengine.customizers.ATEToolbarCustomizer;

public class ATEActivity extends AppCompatActivity {

    /** The theme key whose colours apply. */
    public String getATEKey() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this instanceof ATEActivityThemeCustomizer) {
            int theme = ((ATEActivityThemeCustomizer) this).getActivityTheme();
            if (theme != 0) {
                setTheme(theme);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String key = getATEKey();
        int statusBar = this instanceof ATEStatusBarCustomizer
                ? ((ATEStatusBarCustomizer) this).getStatusBarColor() : Config.primaryColorDark(this, key);
        if (Config.coloredStatusBar(this, key)) {
            getWindow().setStatusBarColor(statusBar);
        }
        if (Config.coloredNavigationBar(this, key)) {
            getWindow().setNavigationBarColor(Config.primaryColor(this, key));
        }
        int toolbar = this instanceof ATEToolbarCustomizer
                ? ((ATEToolbarCustomizer) this).getToolbarColor() : Config.primaryColor(this, key);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(toolbar));
        }
    }
}
