/*
 * Stand-in for an icon drawable builder (net.steamcrafted.materialiconlib), which no registry
 * serves. It hands the glyph on to iconics' CommunityMaterial font.
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

public class a_2 {
    /** The icons the app asks for, each the CommunityMaterial glyph that draws it. */
    public enum b {
        SHUFFLE(CommunityMaterial.Icon2.cmd_shuffle);

        final IIcon icon;

        b(IIcon icon) {
            this.icon = icon;
        }
    }

    private final Context context;
    private b icon;
    private int color = Color.BLACK;
    private int sizeDp = 24;

    private a_2(Context context) {
        this.context = context;
    }

    /** Starts a builder. */
    public static a_2 a(Context context) {
        return new a_2(context);
    }

    /** Sets the icon. */
    public a_2 a(b icon) {
        this.icon = icon;
        return this;
    }

    /** Sets the colour. */
    public a_2 d(int color) {
        this.color = color;
        return this;
    }

    /** Sets the size in dp. */
    public a_2 b(int sizeDp) {
        this.sizeDp = sizeDp;
        return this;
    }

    /** Builds the drawable. */
    public Drawable a() {
        return new IconicsDrawable(context).icon(icon.icon).color(color).sizeDp(sizeDp);
    }
}
