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

public class MaterialDrawableBuilder {
    /** The icons the app asks for, each the CommunityMaterial glyph that draws it. */
    public enum IconValue {
        SHUFFLE(CommunityMaterial.Icon2.cmd_shuffle);

        final IIcon icon;

        IconValue(IIcon icon) {
            this.icon = icon;
        }
    }

    private final Context context;
    private IconValue icon;
    private int color = Color.BLACK;
    private int sizeDp = 24;

    private MaterialDrawableBuilder(Context context) {
        this.context = context;
    }

    /** Starts a builder. */
    public static MaterialDrawableBuilder with(Context context) {
        return new MaterialDrawableBuilder(context);
    }

    /** Sets the icon. */
    public MaterialDrawableBuilder setIcon(IconValue icon) {
        this.icon = icon;
        return this;
    }

    /** Sets the colour. */
    public MaterialDrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    /** Sets the size in dp. */
    public MaterialDrawableBuilder setSizeDp(int sizeDp) {
        this.sizeDp = sizeDp;
        return this;
    }

    /** Builds the drawable. */
    public Drawable build() {
        return new IconicsDrawable(context).icon(icon.icon).color(color).sizeDp(sizeDp);
    }
}
