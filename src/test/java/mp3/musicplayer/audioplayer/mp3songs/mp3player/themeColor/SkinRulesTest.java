/*
 * Checks, apart from the dashboard, the rules SkinActivity follows when it opens, how
 * ActivityThemer colours the status bar, and the arithmetic of ImageUtils' blur. The helper open
 * writes the background flags into the default preferences and only then builds the activity,
 * because the opening preview is read from those stored values. screenLayer reports which resource
 * the screenshot layer of the preview image was made from, so each opening mode can be told apart.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.themeColor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.unfilter.ImageUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.ActivityThemer;

@RunWith(RobolectricTestRunner.class)
public class SkinRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private SkinActivity open(boolean gradient, boolean image) {
        // commit writes at once, unlike apply, so the activity built on the next line already
        // reads these values; GRADIENT_VIEW_COLOR holds a drawable resource id, not a colour.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("IS_GRADIENT_VIEW", gradient).putBoolean("IS_IMAGE_VIEW", image)
                .putInt("GRADIENT_VIEW_COLOR", R.drawable.background_5).commit();
        return Robolectric.buildActivity(SkinActivity.class).setup().get();
    }

    private static int screenLayer(SkinActivity skin) {
        // The preview image is a LayerDrawable; the shadow of the layer with id 100 gives the
        // resource it was made from, ss_text in the gradient and image modes and
        // ss_white_background in plain colour mode.
        return shadowOf(((LayerDrawable) skin.imageView.getDrawable()).findDrawableByLayerId(100)).getCreatedFromResId();
    }

    /** The opening preview follows the stored flags: gradient wins over image, neither is a plain colour. */
    @Test
    public void openingPreviewFollowsStoredBackground() throws Exception {
        // With both flags on, the preview is expected to take the gradient resource that open
        // stored, not the image.
        SkinActivity gradient = open(true, true);
        assertEquals(R.drawable.background_5, shadowOf(gradient.previewContainer.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ss_text, screenLayer(gradient));

        // A 2 x 2 all-red PNG in the cache folder; its path goes under CV_IMAGE_VIEW before the
        // next open, so image mode has a file to load.
        File saved = new File(app.getCacheDir(), "saved.png");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(new int[]{Color.RED, Color.RED, Color.RED, Color.RED}, 2, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("CV_IMAGE_VIEW", saved.getPath()).commit();
        SkinActivity image = open(false, true);
        // A red pixel at (1, 1) shows that the background was decoded from the saved file.
        assertEquals(Color.RED, ((BitmapDrawable) image.previewContainer.getBackground()).getBitmap().getPixel(1, 1));
        assertEquals(R.drawable.ss_text, screenLayer(image));

        SkinActivity colour = open(false, false);
        assertNull(colour.previewContainer.getBackground());
        assertEquals(R.drawable.ss_white_background, screenLayer(colour));
    }

    /** A theme whose status bar takes no colour keeps it black whatever the screen's colour. */
    @Test
    public void uncolouredStatusBarStaysBlack() {
        SkinActivity skin = open(false, false);
        // Config keeps each theme key's values in a preferences file named "ate_" plus the key, so
        // this turns the coloured status bar off for light_theme after the activity has opened.
        app.getSharedPreferences("ate_light_theme", Context.MODE_PRIVATE).edit().putBoolean("colored_status_bar", false).commit();
        ActivityThemer.applyThemeColors(skin, "light_theme", Color.RED);
        assertEquals(Color.BLACK, skin.getWindow().getStatusBarColor());
    }

    /**
     * The test pictures are grey, so the red channel stands for all three colour channels.
     */
    private static int grey(Bitmap b, int x, int y) {
        return Color.red(b.getPixel(x, y));
    }

    /** The blur shrinks by the scale, then averages the pixels within the radius across, then down. */
    @Test
    public void blurShrinksThenAveragesAcrossAndDown() {
        // With a scale of 6, a 54 x 96 picture shrinks to 54 / 6 = 9 by 96 / 6 = 16.
        Bitmap big = Bitmap.createBitmap(54, 96, Bitmap.Config.ARGB_8888);
        Bitmap shrunk = ((BitmapDrawable) ImageUtils.createBlurredImageFromBitmapwithRedius(big, app, 6, 4f)).getBitmap();
        assertEquals(9, shrunk.getWidth());
        assertEquals(16, shrunk.getHeight());

        // One white pixel in a corner of black, scale 1, radius 1.
        int[] px = new int[25];
        java.util.Arrays.fill(px, Color.BLACK);
        px[0] = Color.WHITE;
        Bitmap dot = Bitmap.createBitmap(px, 5, 5, Bitmap.Config.ARGB_8888);
        // A radius of 1.4 takes in the neighbours at distance 1 but not those at distance 2.
        // Across row 0, pixel 0 averages {255, 0} = 127 and pixel 1 averages {255, 0, 0} = 85.
        // Down the columns, (0, 0) averages {127, 0} = 63 and (1, 1) averages {85, 0, 0} = 28,
        // dividing as integers at each pass.
        Bitmap b = ((BitmapDrawable) ImageUtils.createBlurredImageFromBitmapwithRedius(dot, app, 1, 1.4f)).getBitmap();
        assertEquals(255 / 2 / 2, grey(b, 0, 0));   // edge windows hold 2 pixels
        assertEquals(255 / 3 / 2, grey(b, 1, 0));
        assertEquals(255 / 2 / 3, grey(b, 0, 1));
        assertEquals(255 / 3 / 3, grey(b, 1, 1));
        // Pixel (2, 2) is two steps from the white pixel on both axes, so no window reaches it.
        assertEquals(0, grey(b, 2, 2));
        // The blur leaves alpha at full.
        assertEquals(255, Color.alpha(b.getPixel(4, 4)));
        assertEquals(grey(b, 0, 0), Color.blue(b.getPixel(0, 0)));

        // A radius of 0 returns the pixels unchanged.
        Bitmap same = ((BitmapDrawable) ImageUtils.createBlurredImageFromBitmapwithRedius(dot, app, 1, 0f)).getBitmap();
        assertEquals(Color.WHITE, same.getPixel(0, 0));
        assertEquals(Color.BLACK, same.getPixel(1, 0));
    }
}
