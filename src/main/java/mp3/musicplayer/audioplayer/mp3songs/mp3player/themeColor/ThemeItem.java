package mp3.musicplayer.audioplayer.mp3songs.mp3player.themeColor;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.IconicsDrawable;

/**
 * One choice of the skin screen's background row. type 1 is a solid colour, 2 a bundled
 * background (color is its drawable resource, secondaryColor the player bar's colour resource),
 * 4 the saved image and 5 the picker of a new image.
 */
public class ThemeItem {
    private int type;
    private int color;
    private int secondaryColor;
    private Drawable drawable;
    public String imagePath;
    public IconicsDrawable iconDrawable;

    public ThemeItem(IconicsDrawable iconDrawable, int secondaryColor, int type) {
        this.iconDrawable = iconDrawable;
        this.secondaryColor = secondaryColor;
        this.type = type;
    }

    public ThemeItem(String imagePath, int secondaryColor, int type) {
        this.imagePath = imagePath;
        this.secondaryColor = secondaryColor;
        this.type = type;
    }

    public ThemeItem(int drawableRes, int secondaryColor, int type) {
        this.color = drawableRes;
        this.secondaryColor = secondaryColor;
        this.type = type;
    }

    public ThemeItem(ColorDrawable drawable, int color, int type) {
        this.drawable = drawable;
        this.color = color;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
