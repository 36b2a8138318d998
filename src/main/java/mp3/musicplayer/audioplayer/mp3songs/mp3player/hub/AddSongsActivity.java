/*
 * Lists songs for selection and themes its bars. onCreate sets up the toolbar and a RecyclerView
 * whose SongAdapter starts on an empty list. onStart then starts loader 0, which onCreateLoader
 * supplies as a SongLoader, and onLoadFinished hands each non-empty result to the adapter. Toolbar
 * and status bar take the theme's primary colours unless an image or gradient background is on, in
 * which case they go transparent. The ATE customizer getters make the same choice by returning 0.
 * The allSelected flag survives recreation through the instance-state bundle.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.appthemeengine.Config;
import com.afollestad.appthemeengine.customizers.ATEStatusBarCustomizer;
import com.afollestad.appthemeengine.customizers.ATEToolbarCustomizer;

import java.util.ArrayList;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.ThemedActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.adapter.SongAdapter;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.loaders.SongLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.ThemeNames;

public class AddSongsActivity extends ThemedActivity
        implements LoaderManager.LoaderCallbacks<ArrayList<Song>>,
        ATEStatusBarCustomizer, ATEToolbarCustomizer {

    /**
     * Assigned in onCreate, which the lifecycle always runs before onStart, so onStart can colour
     * it without a null check.
     */
    public Toolbar toolbar;

    private SongAdapter adapter;
    /**
     * Only the initial, empty backing list for the adapter; loaded songs reach the adapter through
     * setSongs, not through this field.
     */
    public ArrayList<Song> songs = new ArrayList<>();
    /**
     * Written to the bundle under "isAllSelected" in onSaveInstanceState and read back in onCreate
     * when a saved state exists.
     */
    private boolean allSelected = false;

    @Override
    public void onStart() {
        super.onStart();
        // Uses this activity as the callbacks; if a loader with id 0 already exists, LoaderManager
        // reuses it instead of calling onCreateLoader again.
        getSupportLoaderManager().initLoader(0, null, this);
        // Theme key for the Config colour lookups below; the ATE getters further down look up
        // their key through MusicUtils.getThemeKey instead.
        String key = ThemeNames.themeName(this);
        // Window.setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Same test as for the toolbar below. The theme colour applies only when neither image
            // nor gradient backgrounds are on. Otherwise the transparent bar lets the window
            // background show through.
            if (!MusicUtils.isImageViewEnabled(this) && !MusicUtils.isGradientViewEnabled(this)) {
                getWindow().setStatusBarColor(Config.primaryColorDark(this, key));
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }

        if (!MusicUtils.isImageViewEnabled(this) && !MusicUtils.isGradientViewEnabled(this)) {
            toolbar.setBackgroundColor(Config.primaryColor(this, key));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up the action bar
        setContentView(R.layout.activity_add_songs);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is non-null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Windows background
        if (MusicUtils.isGradientViewEnabled(this) || MusicUtils.isImageViewEnabled(this)) {
            // Runs only when a gradient or image background is on, passing the gradient colour to
            // draw behind the transparent bars.
            MusicUtils.applyWindowBackground(this, MusicUtils.getGradientViewColor(this));
        }

        RecyclerView view = findViewById(R.id.all_songs_list);
        // The adapter must exist before onLoadFinished calls adapter.setSongs, which is why it is
        // built here rather than in onStart.
        adapter = new SongAdapter(this, songs);
        view.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        view.setItemAnimator(new DefaultItemAnimator());
        view.setAdapter(adapter);
        if (savedInstanceState != null)
            allSelected = savedInstanceState.getBoolean("isAllSelected");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Three different home ids all lead back, so any of them closes the screen with the exit
        // animation.
        switch (item.getItemId()) {
            case R.id.home:
            case R.id.homeAsUp:
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.select_all:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<ArrayList<Song>> onCreateLoader(int i, Bundle bundle) {
        // The id and bundle are ignored; every loader created here is a SongLoader.
        return new SongLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Song>> loader, ArrayList<Song> songList) {
        // A null or empty result is ignored, so the adapter keeps whatever list it already had.
        if (songList != null && !songList.isEmpty()) {
            adapter.setSongs(songList);
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Song>> loader) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // No enter animation (0); the closing activity plays add_songs_hide.
        overridePendingTransition(0, R.anim.add_songs_hide);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exit animation is requested again here for closes that do not go through
        // onBackPressed.
        overridePendingTransition(0, R.anim.add_songs_hide);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isAllSelected", allSelected);
    }

    @Override
    public int getActivityTheme() {
        return R.style.AppThemeNormalLight;
    }

    @Override
    public int getStatusBarColor() {
        // 0 when a gradient or image background is on, otherwise the dark primary colour for the
        // current theme key.
        if (MusicUtils.isGradientViewEnabled(this) || MusicUtils.isImageViewEnabled(this))
            return 0;
        return Config.primaryColorDark(this, MusicUtils.getThemeKey(this));
    }

    @Override
    public int getLightToolbarMode() {
        return 0;
    }

    @Override
    public int getToolbarColor() {
        if (MusicUtils.isGradientViewEnabled(this) || MusicUtils.isImageViewEnabled(this))
            return 0;
        // Same test as the status bar, returning the normal primary colour instead of the dark
        // one.
        return Config.primaryColor(this, MusicUtils.getThemeKey(this));
    }

    @Override
    public int getLightStatusBarMode() {
        return 2;
    }
}
