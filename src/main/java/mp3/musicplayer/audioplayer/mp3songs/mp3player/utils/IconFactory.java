package mp3.musicplayer.audioplayer.mp3songs.mp3player.utils;

import com.mikepenz.a.a.a_2;
import com.mikepenz.a.b_2;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.AppConfig;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;

/**
 * Every method returns a new b_2 built on AppConfig's context, so no two calls share an instance.
 */
public class IconFactory {
    public static b_2 iconGrey800(a_2 icon) {
        return new b_2(AppConfig.getContext())
                .a(icon)
                .b(R.color.grey800)
                .e(5)
                .g(32);
    }

    public static b_2 iconGrey600(a_2 icon) {
        return new b_2(AppConfig.getContext())
                .a(icon)
                .b(R.color.grey600)
                .e(1)
                .g(24);
    }

    public static b_2 iconWhite(a_2 icon, int dpSize) {
        return new b_2(AppConfig.getContext())
                .a(icon)
                .b(R.color.white)
                .e(5)
                .g(dpSize);
    }

    /**
     * The caller's color is passed to a() as a value, while the other methods pass R.color ids to
     * b().
     */
    public static b_2 iconTinted(a_2 icon, int iconColor) {
        return new b_2(AppConfig.getContext())
                .a(icon)
                .a(iconColor)
                .e(5)
                .g(32);
    }

    public static b_2 iconWhiteLarge(a_2 icon) {
        return new b_2(AppConfig.getContext())
                .a(icon)
                .b(R.color.white)
                .e(10)
                .g(35);
    }

    /**
     * Same arguments as iconWhite(icon, 32).
     */
    public static b_2 iconWhiteSmall(a_2 icon) {
        return new b_2(AppConfig.getContext())
                .a(icon)
                .b(R.color.white)
                .e(5)
                .g(32);
    }

    public static b_2 iconBadgeLeft(a_2 icon, int badgeText) {
        return new b_2(AppConfig.getContext())
                .a(icon)
                .q(50)
                .m(badgeText)
                .b(R.color.white)
                .e(6)
                .g(24);
    }

    /**
     * Differs from iconBadgeLeft only in calling n() instead of m() with badgeText.
     */
    public static b_2 iconBadgeRight(a_2 icon, int badgeText) {
        return new b_2(AppConfig.getContext())
                .a(icon)
                .q(50)
                .n(badgeText)
                .b(R.color.white)
                .e(6)
                .g(24);
    }
}
