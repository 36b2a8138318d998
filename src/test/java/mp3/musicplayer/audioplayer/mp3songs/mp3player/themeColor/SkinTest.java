/*
 * Drives each kind of skin choice from start to end. The dashboard is built, the last tile of its
 * extra list is clicked, and SkinActivity is then built from the intent that click recorded. A
 * tile is clicked in the colour or accent list, and the test checks the stored preferences and the
 * Config colours. Last, it rebuilds the dashboard and the Music Hub and reads their toolbar, text,
 * window and player bar colours. Every test shares one setup: device media is installed,
 * AsyncTasks run inline on the calling thread, and the PlayerClient singleton is disconnected
 * after the test.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.themeColor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.appthemeengine.Config;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.DeviceMedia;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.AppMainActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.dashboard.DashboardFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.AddSongsActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.MainHubActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlayerClient;

/**
 * Each kind of skin choice, made from the dashboard's Skin tile, and what the dashboard and the
 * hub's player bar then show.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    /** Leaves the Music Hub that a test opened, as its menu does, so the next test binds anew. */
    @After
    public void leaveHub() {
        PlayerClient.getInstance().disconnect(RuntimeEnvironment.getApplication());
    }
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        DeviceMedia.install(RuntimeEnvironment.getApplication());
        // Background tasks (counts, blur, palette) run at once; their results still go through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These are the default preferences that SkinActivity writes its background flags to and
        // that the dashboard and hub read.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private DashboardFragment dashboard() {
        // setup takes the activity through to resume. Idling the main looper then runs the posted
        // work, so the fragment and its lists are in place before the lookup.
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return (DashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private SkinActivity openSkin() {
        DashboardFragment dashboard = dashboard();
        RecyclerView extra = dashboard.extraList;
        // The skin tile is the last laid-out child of extraList, so this depends on that tile
        // being on screen.
        extra.getChildAt(extra.getChildCount() - 1).findViewById(R.id.default_id).performClick();
        // Under Robolectric the click only records the started intent; the activity is then built
        // from that same intent, extras included.
        Intent started = shadowOf(dashboard.getActivity()).getNextStartedActivity();
        assertEquals(SkinActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SkinActivity.class, started).setup().get();
    }

    private static void click(RecyclerView list, int position) {
        // A holder exists only for a laid-out position, so the list scrolls to it first and idles.
        // The second idle runs whatever the click posted.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.color_item_id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static MainHubActivity hub() {
        return Robolectric.buildActivity(MainHubActivity.class).setup().get();
    }

    /** The colour of the hub's player bar. */
    private static int playerBarColor(MainHubActivity hub) {
        // This cast holds only while the player bar's background is a plain ColorDrawable.
        return ((ColorDrawable) hub.findViewById(R.id.hub_player).getBackground()).getColor();
    }

    /** The window colour of the screen's theme. */
    private static int windowColor(Activity screen) {
        TypedValue value = new TypedValue();
        // With resolveRefs set to true, a colour reference is followed through, so data holds the
        // final colour.
        screen.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }

    @Test
    public void solidColourSetsThemeColours() {
        SkinActivity skin = openSkin();
        // Position 9 of the colour list is expected to give THEME_COLORS[0], so list positions and
        // colour indexes differ. Earlier positions hold other tiles: position 0 picks an image and
        // position 5 a bundled background.
        int red = SkinActivity.THEME_COLORS[0];
        click(skin.colorRecyclerView, 9);
        assertNull(skin.previewContainer.getBackground());
        assertFalse(prefs.getBoolean("IS_GRADIENT_VIEW", true));
        assertFalse(prefs.getBoolean("IS_IMAGE_VIEW", true));
        String key = "light_theme";
        // A solid colour stores the same colour as both primary and accent under light_theme.
        assertEquals(red, Config.primaryColor(skin, key));
        assertEquals(red, Config.accentColor(skin, key));

        DashboardFragment dashboard = dashboard();
        assertEquals(red, ((ColorDrawable) dashboard.toolbar.getBackground()).getColor());
        // The status bar takes primaryColorDark, which Config derives by scaling the primary
        // colour's HSV value by 0.8 unless one is stored.
        assertEquals(Config.primaryColorDark(skin, key), dashboard.getActivity().getWindow().getStatusBarColor());
        assertEquals(Color.parseColor("#212121"), ((TextView) dashboard.getView().findViewById(R.id.extra_text)).getCurrentTextColor());
        // the dark text stands on a light window
        assertEquals(Color.parseColor("#FAFAFA"), windowColor(dashboard.getActivity()));
        MainHubActivity hub = hub();
        assertEquals(Color.parseColor("#FAFAFA"), windowColor(hub));
        assertEquals(Color.parseColor("#FAFAFA"), windowColor(Robolectric.buildActivity(AddSongsActivity.class).setup().get()));
        // In solid-colour mode the hub's player bar takes the primary dark colour, not the
        // primary.
        assertEquals(Config.primaryColorDark(skin, key), playerBarColor(hub));
    }

    @Test
    public void bundledBackgroundSetsGradient() {
        SkinActivity skin = openSkin();
        // Position 5 is the bundled background_3; its drawable id and its paired player colour id
        // are stored as ints.
        click(skin.colorRecyclerView, 5);
        assertEquals(R.drawable.background_3, shadowOf(skin.previewContainer.getBackground()).getCreatedFromResId());
        assertTrue(prefs.getBoolean("IS_GRADIENT_VIEW", false));
        assertFalse(prefs.getBoolean("IS_IMAGE_VIEW", true));
        assertEquals(R.drawable.background_3, prefs.getInt("GRADIENT_VIEW_COLOR", 0));
        assertEquals(R.color.player_background_3, prefs.getInt("GRADIENT_PLAYER_COLOR", 0));

        DashboardFragment dashboard = dashboard();
        // The gradient goes on the window's decor view, and the transparent toolbar lets it show
        // through behind white text on the dark #303030 window.
        assertEquals(R.drawable.background_3, shadowOf(dashboard.getActivity().getWindow().getDecorView().getBackground()).getCreatedFromResId());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) dashboard.toolbar.getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) dashboard.getView().findViewById(R.id.extra_text)).getCurrentTextColor());
        assertEquals(Color.parseColor("#303030"), windowColor(dashboard.getActivity()));
        // The player bar takes player_background_3, the colour stored alongside background_3.
        assertEquals(skin.getResources().getColor(R.color.player_background_3), playerBarColor(hub()));
    }

    @Test
    public void accentRecolours() {
        SkinActivity skin = openSkin();
        int accent = SkinActivity.ACCENT_COLORS[4];
        // In the accent list the position equals the index into ACCENT_COLORS, and an accent sets
        // the primary colour to the same value.
        click(skin.accentRecyclerView, 4);
        assertTrue(prefs.getBoolean("IS_IMAGE_VIEW", false));
        assertEquals(accent, Config.accentColor(skin, "light_theme"));
        assertEquals(accent, Config.primaryColor(skin, "light_theme"));

        DashboardFragment dashboard = dashboard();
        RecyclerView extra = dashboard.extraList;
        ImageView skinIcon = extra.getChildAt(extra.getChildCount() - 1).findViewById(R.id.default_icon);
        // The skin tile's icon is tinted with a SRC_IN filter. PorterDuffColorFilter compares by
        // colour and mode, so a new filter with the same values is equal to it.
        assertEquals(new PorterDuffColorFilter(accent, PorterDuff.Mode.SRC_IN), skinIcon.getColorFilter());
    }

    private static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Rows are copied one after another with a stride equal to the width, so two arrays match
        // only when the sizes and every pixel match.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    /** Picks an image from the first colour tile and crops it: the first blur starts. */
    private static void crop(SkinActivity skin) {
        // Position 0 of the colour list starts ACTION_PICK for a result under request code 1001.
        click(skin.colorRecyclerView, 0);
        ShadowActivity shadow = shadowOf(skin);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1001, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // receiveResult delivers the result to the activity at once, which is expected to send the
        // picked URI on to UCrop.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(picked, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Robolectric's MediaStore decodes no pixels: the cropped image is a blank 54 x 96.
        ShadowBitmapFactory.provideWidthAndHeightHints(output, 54, 96);
        // Returning the crop result starts the first blur. The inline executor runs the blur at
        // once, but its result still waits in the main looper.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    }

    @Test
    public void ownImageIsPickedCroppedBlurredAndSaved() throws Exception {
        SkinActivity skin = openSkin();
        crop(skin);
        // Idling delivers the first blur: the OK view shows and the colour list hides.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, skin.okView.getVisibility());
        assertEquals(View.GONE, skin.colorRecyclerView.getVisibility());
        Drawable firstBlur = skin.previewContainer.getBackground();

        // The slider blurs the cropped image again, not the blur already shown.
        SeekBar seekBar = skin.seekBar;
        // A down-and-up tap at 40% of the bar's width moves the progress, which the test expects
        // to pass 4, and this starts a second blur.
        long t = SystemClock.uptimeMillis();
        float x = seekBar.getWidth() * 0.4f, y = seekBar.getHeight() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        int radius = seekBar.getProgress();
        assertTrue(radius > 4);
        assertNotSame(firstBlur, skin.previewContainer.getBackground());
        Bitmap blurred = ((BitmapDrawable) skin.previewContainer.getBackground()).getBitmap();
        // Shrunk once, by 6, from the cropped image (from the first blur it would be 1 x 2).
        assertEquals(9, blurred.getWidth());
        assertEquals(16, blurred.getHeight());
        int[] expected = pixels(blurred);

        skin.okView.performClick();
        // Idling 200 ms of looper time lets OK's delayed work run, saving the image and finishing
        // the activity.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(skin.isFinishing());
        assertTrue(prefs.getBoolean("IS_IMAGE_VIEW", false));
        assertFalse(prefs.getBoolean("IS_GRADIENT_VIEW", true));
        // The saved file must decode to the slider's blur, pixel for pixel, not to the first blur.
        assertArrayEquals(expected, pixels(BitmapFactory.decodeFile(prefs.getString("CV_IMAGE_VIEW", null))));

        DashboardFragment dashboard = dashboard();
        Bitmap background = ((BitmapDrawable) dashboard.getActivity().getWindow().getDecorView().getBackground()).getBitmap();
        assertEquals(9, background.getWidth());
        assertArrayEquals(expected, pixels(background));
        // In image mode the player bar takes the semi-transparent grey400transparent.
        assertEquals(skin.getResources().getColor(R.color.grey400transparent), playerBarColor(hub()));
    }

    @Test
    public void okWhileTheFirstBlurRunsSavesIt() throws Exception {
        SkinActivity skin = openSkin();
        // the blur runs only once OK, which shows the progress, waits for it (or after 10 s)
        Thread main = Thread.currentThread();
        long end = System.currentTimeMillis() + 10000;
        // Each task gets a new thread that spins until the toolbar progress is visible and the
        // main thread is waiting, or 10 seconds have passed, and only then runs the blur. This
        // forces OK to be pressed while the first blur is still pending.
        ShadowPausedAsyncTask.overrideExecutor(blur -> new Thread(() -> {
            while ((skin.toolbarProgress.getVisibility() != View.VISIBLE || main.getState() != Thread.State.WAITING)
                    && System.currentTimeMillis() < end) {
                Thread.yield();
            }
            blur.run();
        }).start());
        crop(skin);
        skin.okView.performClick();
        // A saved width of 9 shows that OK waited for the first blur and saved its result.
        assertEquals(9, BitmapFactory.decodeFile(prefs.getString("CV_IMAGE_VIEW", null)).getWidth());
    }
}
