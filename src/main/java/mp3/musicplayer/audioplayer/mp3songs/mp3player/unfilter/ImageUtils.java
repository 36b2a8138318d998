package mp3.musicplayer.audioplayer.mp3songs.mp3player.unfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtils {

    /**
     * Shrinks the bitmap by scale, then box-blurs it with the given radius in pixels of the shrunk
     * image, across then down. The result is a BitmapDrawable.
     */
    public static Drawable createBlurredImageFromBitmapwithRedius(Bitmap bitmap, Context context, int scale, float radius) {
        int width = Math.max(1, bitmap.getWidth() / scale);
        int height = Math.max(1, bitmap.getHeight() / scale);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int r = Math.round(radius);
        if (r > 0) {
            pixels = blur(pixels, width, height, r, 1, width);
            pixels = blur(pixels, height, width, r, width, 1);
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return new BitmapDrawable(context.getResources(), small);
    }

    /**
     * Averages each pixel with the r pixels either side along lines of the given length; step
     * moves along a line and lineStep to the next line.
     */
    private static int[] blur(int[] in, int length, int lines, int r, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = in[start + k * step];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    count++;
                }
                out[start + i * step] = (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | blue / count;
            }
        }
        return out;
    }
}
