package mp3.musicplayer.audioplayer.mp3songs.mp3player.themeColor;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * One choice of the skin screen's accent row; type 3 is an accent colour.
 */
public class AccentItem {
    private Drawable drawable;
    private int color;
    private int type;

    public AccentItem(ColorDrawable drawable, int color, int type) {
        this.drawable = drawable;
        this.color = color;
        this.type = type;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getColor() {
        return color;
    }

    public int getType() {
        return type;
    }
}
