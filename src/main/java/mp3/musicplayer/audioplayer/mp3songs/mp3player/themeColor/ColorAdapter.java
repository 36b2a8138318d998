/*
 * Shows a horizontal row of theme choices, each drawn as a circle-cropped image, and marks the
 * choice that matches the stored theme settings. onCreateViewHolder and onBindViewHolder hand off
 * to inflateViewHolder and bindColorItem. Binding picks the image source from the item's type. It
 * decides the selection mark from MusicUtils settings and the theme engine's primary color. A tap
 * passes the item to the ThemeSelectListener, which rewrites those settings, and then every row is
 * rebound so the mark follows the new choice.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.themeColor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.appthemeengine.Config;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    /**
     * Kept by reference as passed in. A null list yields a count of zero, so no row is ever bound.
     */
    private ArrayList<ThemeItem> colorItems;
    private Activity activity;
    /**
     * May be null, in which case taps on a row do nothing.
     */
    public ThemeSelectListener listener;

    /**
     * With a single layout, the view type is ignored.
     */
    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        bindColorItem(holder, position);
    }

    /**
     * SkinActivity implements this and passes itself as both the activity and the listener.
     */
    interface ThemeSelectListener {
        void onThemeSelected(ThemeItem selectedTheme);
    }

    public ColorAdapter(Activity activity, ArrayList<ThemeItem> colorItems, ThemeSelectListener listener) {
        this.colorItems = colorItems;
        this.activity = activity;
        this.listener = listener;
    }

    public ColorViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item, parent, false);
        return new ColorViewHolder(v);
    }


    public void bindColorItem(ColorViewHolder holder, int position) {
        // Final so the click listener created below captures this exact item for its row.
        final ThemeItem item = colorItems.get(position);

        //Setup color


        if (item.getType() == 1) {
            Glide.with(activity)
                    .load(item.getDrawable())
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.colorImage);
        } else if(item.getType() == 4){
            // Type 4 loads the saved background file path held in imagePath.
            Glide.with(activity)
                    .load(item.imagePath)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.colorImage);
        }
        else if(item.getType() == 5){
            // Type 5 is the gallery-picker entry and shows its icon drawable.
            Glide.with(activity)
                    .load(item.iconDrawable)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.colorImage);
        }
        else {
            // All other types, such as the type-2 gradient presets, land here; Glide treats a
            // boxed Integer as a resource id.
            Glide.with(activity)
                    .load(Integer.valueOf(item.getColor()))
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.colorImage);
        }


        // The checks run in order, so the first match wins. A gradient preset is marked only while
        // gradient mode is on and its color equals the stored gradient color. Any type-4 item is
        // marked while image mode is on. Failing both, an item is marked when its color equals the
        // theme's primary color.
        if (MusicUtils.isGradientViewEnabled(activity) && (item.getType() == 2 && MusicUtils.getGradientViewColor(activity) == item.getColor())) {
            holder.selectionIndicator.setVisibility(View.VISIBLE);
        } else if(MusicUtils.isImageViewEnabled(activity) && item.getType() == 4){
            holder.selectionIndicator.setVisibility(View.VISIBLE);
        }
        else if (Config.primaryColor(activity, MusicUtils.getThemeKey(activity)) == item.getColor()) {
            holder.selectionIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.selectionIndicator.setVisibility(View.GONE);
        }

        holder.colorImage
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Theme is toggled
                            listener.onThemeSelected(item);
                            // The listener changes preferences that every row's mark depends on,
                            // so all rows are rebound, not just this one.
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Null is treated as an empty list.
        return colorItems != null ? colorItems.size() : 0;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        protected ImageView colorImage;
        protected ImageView selectionIndicator;

        public ColorViewHolder(View itemView) {
            super(itemView);

            colorImage = itemView.findViewById(R.id.color_item_id);
            selectionIndicator = itemView.findViewById(R.id.selection_id);
        }
    }
}
