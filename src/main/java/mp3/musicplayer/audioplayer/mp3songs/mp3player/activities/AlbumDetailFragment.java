/*
 * Shows one album's detail screen inside SecondActivity: a collapsing toolbar titled with the
 * album name, the album art, a shuffle FAB and a list of the album's songs. onCreate copies the
 * album id and title from the host activity, and onCreateView then loads the art and starts the
 * song load. The art loader's callbacks colour the toolbar scrim, the host's theme and the FAB
 * from the picture's palette. They fall back to the theme accent colour when the picture fails or
 * yields no swatch. A background AsyncTask reads the songs again and, when it completes, attaches
 * the adapter it built to the RecyclerView.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.appthemeengine.Config;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.adapters.songs.SongListAdapter;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song.SongLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.ActivityThemer;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.PlayHistoryStore;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.ThemeNames;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.widgets.SpacingItemDecoration;

public class AlbumDetailFragment extends Fragment {
    private RecyclerView recyclerView;
    private SongListAdapter adapter;
    private AppCompatActivity activity;
    /**
     * Filled twice: synchronously in loadAlbumArt, then replaced by SongLoadTask on a background
     * thread just before its adapter is built.
     */
    List<Song> songs;
    /**
     * Copied from the host in onCreate and read later by loadAlbumArt, the song task and
     * setupToolbar.
     */
    private long albumId;
    private Context context;
    private PlayHistoryStore prefs;
    private AppBarLayout appBar;
    private FloatingActionButton fab;
    private CollapsingToolbarLayout collapsingToolbar;
    public Toolbar toolbar;
    private ImageView albumArt, artistArt;
    private TextView titleView, detailsView;
    public String title;
    private boolean useFallbackIcon = false;
    /**
     * Starts as white, and the palette callback treats a scrim still equal to Color.WHITE as "no
     * swatch found", so a swatch whose RGB is exactly white also falls back to the accent colour.
     */
    private int scrimColor = Color.WHITE;

    /**
     * The framework calls onCreate first, so albumId, title and activity are already set when the
     * art load and setupUi run here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_album_fragment, container, false);
        albumArt = view.findViewById(R.id.album_art);
        artistArt = view.findViewById(R.id.artist_art);
        titleView = view.findViewById(R.id.album_title);
        detailsView = view.findViewById(R.id.album_details);
        toolbar = view.findViewById(R.id.toolbar);
        fab = view.findViewById(R.id.fab);
        recyclerView = view.findViewById(R.id.recyclerview);
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        appBar = view.findViewById(R.id.app_bar);
        recyclerView.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadAlbumArt();
        setupUi();
        return view;
    }

    private void setupUi() {
        setupToolbar();
        loadSongs();
    }

    /**
     * Needs the host to be an AppCompatActivity; setSupportActionBar installs this fragment's
     * toolbar, which is what lets getSupportActionBar return an action bar on the next line.
     */
    private void setupToolbar() {
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbar.setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumId = getHostActivity().albumId;
        title = getHostActivity().title;
        context = getActivity();
        activity = (AppCompatActivity) context;
        prefs = PlayHistoryStore.getInstance(context);
    }

    /**
     * Casts without a check, so attaching this fragment to any activity other than SecondActivity
     * throws ClassCastException in onCreate.
     */
    public SecondActivity getHostActivity() {
        return (SecondActivity) getActivity();
    }

    private void loadSongs() {
        // The one-element array only satisfies the String[] cast in doInBackground; loadAlbumSongs
        // ignores it and reads albumId instead.
        new AlbumDetailFragment.SongLoadTask().execute(new String[]{""});
    }

    /**
     * Called on the UI thread from onSongsLoaded, after the task has built the adapter.
     */
    private void setupRecyclerView() {
        recyclerView.setAdapter(adapter);

        // On Lollipop or later the spacing decoration is posted 250 ms after the adapter is
        // attached; on older versions it is added at once, and each call adds exactly one
        // decoration.
        if (MusicUtils.isLollipopOrLater()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.addItemDecoration(new SpacingItemDecoration(activity, 1));
                }
            }, 250);
        } else {
            recyclerView.addItemDecoration(new SpacingItemDecoration(activity, 1));
        }
    }

    /**
     * The art URI is built from albumId, so an album whose songs are gone still opens.
     */
    private void loadAlbumArt() {
        // This synchronous read is overwritten later by SongLoadTask; the art request below uses
        // only albumId, not this list.
        songs = SongLoader.getAlbumSongs(activity, albumId);
        // The image is cached in memory and on disk, shows the track icon while loading and fades
        // in over 400 ms.
        ImageLoader.getInstance().displayImage(MusicUtils.getAlbumArtUri(albumId).toString(), albumArt, // Uri of the picture
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnLoading(R.drawable.track_ic)
                        .resetViewBeforeLoading(true)
                        .displayer(new FadeInBitmapDisplayer(400))
                        .build()
                , new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // On failure the FAB takes the theme's accent colour and a shuffle icon in
                        // a colour contrasting with it; the palette path is not reached.
                        useFallbackIcon = true;
                        MaterialDrawableBuilder shuffleIcon = MaterialDrawableBuilder.with(context)
                                .setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE)
                                .setColor(MusicUtils.getContrastingColor(Config.accentColor(context, ThemeNames.themeName(context))));
                        ActivityThemer.setFabTint(fab, Config.accentColor(context, ThemeNames.themeName(context)));
                        fab.setImageDrawable(shuffleIcon.build());
                    }
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // An exception thrown while setting up palette generation is caught and
                        // dropped, leaving the scrim and FAB as they were.
                        try {
                        new Palette.Builder(bitmap).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                // Use the first available swatch as the toolbar and theme color
                                Palette.Swatch swatch = palette.getVibrantSwatch();
                                // Tries the vibrant swatch first, then the muted one. If both are null,
                                // scrimColor keeps its earlier value, white by default.
                                if (swatch != null) {
                                    scrimColor = swatch.getRgb();
                                    collapsingToolbar.setContentScrimColor(scrimColor);
                                    // The palette listener is called back asynchronously, so the
                                    // fragment may no longer be attached by the time it runs.
                                    if (getActivity() != null) {
                                        ActivityThemer.applyThemeColors(getActivity(), ThemeNames.themeName(getActivity()), scrimColor);
                                    }
                                } else {
                                    swatch = palette.getMutedSwatch();
                                    if (swatch != null) {
                                        scrimColor = swatch.getRgb();
                                        collapsingToolbar.setContentScrimColor(scrimColor);
                                        if (getActivity() != null) {
                                            ActivityThemer.applyThemeColors(getActivity(), ThemeNames.themeName(getActivity()), scrimColor);
                                        }
                                    }
                                }
                                // Example: vibrant swatch null, muted 0xFF336699, so scrimColor
                                // becomes 0xFF336699; the FAB is tinted with it and its 30 dp
                                // shuffle icon gets the contrasting colour. With both swatches
                                // null, scrimColor stays white and the accent-colour branch runs
                                // instead.
                                if (getActivity() != null) {
                                    MaterialDrawableBuilder shuffleIcon = MaterialDrawableBuilder.with(getActivity())
                                            .setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE)
                                            .setSizeDp(30);
                                    if (scrimColor != Color.WHITE) {
                                        shuffleIcon.setColor(MusicUtils.getContrastingColor(scrimColor));
                                        ActivityThemer.setFabTint(fab, scrimColor);
                                        fab.setImageDrawable(shuffleIcon.build());
                                    } else if (context != null) {
                                        ActivityThemer.setFabTint(fab, Config.accentColor(context, ThemeNames.themeName(context)));
                                        shuffleIcon.setColor(MusicUtils.getContrastingColor(Config.accentColor(context, ThemeNames.themeName(context))));
                                        fab.setImageDrawable(shuffleIcon.build());
                                    }
                                }
                            }
                        });
                        } catch (Exception exception) {

                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
    }

    /**
     * Uses a raw AsyncTask: doInBackground builds the list and adapter off the UI thread and
     * returns "Executed", which onPostExecute casts back to String before the adapter is attached
     * on the UI thread.
     */
    private class SongLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadAlbumSongs((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSongsLoaded((String)result);
        }

        protected String loadAlbumSongs(String... songIds) {
            // Writes the songs and adapter fields from the background thread; adapter is read only
            // afterwards, in onPostExecute.
            songs = SongLoader.getAlbumSongs(activity, albumId);
            adapter = new SongListAdapter(activity, songs);
            return "Executed";
        }
        protected void onSongsLoaded(String response) {
            setupRecyclerView();
        }
    }
}
