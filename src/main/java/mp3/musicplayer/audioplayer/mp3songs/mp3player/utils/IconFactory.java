/*
 * Builds font-icon drawables in a few fixed styles, each chaining icon, color, padding and size in
 * dp onto an IconicsDrawable made from the app context held by AppConfig. The styles differ only
 * in color, padding and size, and the two badge variants add fully rounded corners with a
 * caller-given color resource. Padding is taken from the overall size, so the glyph area is the
 * size minus twice the padding.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.utils;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.AppConfig;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;

/**
 * Every method returns a new IconicsDrawable built on AppConfig's context, so no two calls share an instance.
 */
public class IconFactory {
    /**
     * With 32dp and 5dp padding on each side, about 22dp is left for the glyph.
     */
    public static IconicsDrawable iconGrey800(IIcon icon) {
        return new IconicsDrawable(AppConfig.getAppContext())
                .icon(icon)
                .colorRes(R.color.grey800)
                .paddingDp(5)
                .sizeDp(32);
    }

    /**
     * 24dp with 1dp padding is the tightest style here and leaves about 22dp for the glyph.
     */
    public static IconicsDrawable iconGrey600(IIcon icon) {
        return new IconicsDrawable(AppConfig.getAppContext())
                .icon(icon)
                .colorRes(R.color.grey600)
                .paddingDp(1)
                .sizeDp(24);
    }

    /**
     * This is the only style whose size the caller chooses: dpSize goes to sizeDp unchanged, and
     * padding stays 5dp.
     */
    public static IconicsDrawable iconWhite(IIcon icon, int dpSize) {
        return new IconicsDrawable(AppConfig.getAppContext())
                .icon(icon)
                .colorRes(R.color.white)
                .paddingDp(5)
                .sizeDp(dpSize);
    }

    /**
     * The caller's color is passed to color() as a value, while the other methods pass R.color ids to
     * colorRes().
     */
    public static IconicsDrawable iconTinted(IIcon icon, int iconColor) {
        return new IconicsDrawable(AppConfig.getAppContext())
                .icon(icon)
                .color(iconColor)
                .paddingDp(5)
                .sizeDp(32);
    }

    /**
     * 35dp with 10dp padding leaves about 15dp for the glyph, while iconWhiteSmall's 32dp with 5dp
     * leaves about 22dp.
     */
    public static IconicsDrawable iconWhiteLarge(IIcon icon) {
        return new IconicsDrawable(AppConfig.getAppContext())
                .icon(icon)
                .colorRes(R.color.white)
                .paddingDp(10)
                .sizeDp(35);
    }

    /**
     * Same padding and size as iconGrey800 and iconTinted, in white.
     */
    public static IconicsDrawable iconWhiteSmall(IIcon icon) {
        return new IconicsDrawable(AppConfig.getAppContext())
                .icon(icon)
                .colorRes(R.color.white)
                .paddingDp(5)
                .sizeDp(32);
    }

    /**
     * badgeColor must be a color resource id because it goes to backgroundColorRes; a 50dp corner
     * radius is more than half of the 24dp size, so the background is drawn as a circle.
     */
    public static IconicsDrawable iconBadgeLeft(IIcon icon, int badgeColor) {
        return new IconicsDrawable(AppConfig.getAppContext())
                .icon(icon)
                .roundedCornersDp(50)
                .backgroundColorRes(badgeColor)
                .colorRes(R.color.white)
                .paddingDp(6)
                .sizeDp(24);
    }

    /**
     * Differs from iconBadgeLeft only in calling contourColorRes() instead of backgroundColorRes()
     * with badgeColor.
     */
    public static IconicsDrawable iconBadgeRight(IIcon icon, int badgeColor) {
        // Here badgeColor is likewise a resource id, applied to the contour around the white
        // glyph.
        return new IconicsDrawable(AppConfig.getAppContext())
                .icon(icon)
                .roundedCornersDp(50)
                .contourColorRes(badgeColor)
                .colorRes(R.color.white)
                .paddingDp(6)
                .sizeDp(24);
    }
}
