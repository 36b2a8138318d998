/*
 * Binds a list of accent choices to circular swatches loaded with Glide. A selection mark shows on
 * each swatch whose colour equals the accent stored for the current theme key. A tap hands the
 * item to the listener, then rebinds every row, so the mark follows whatever accent is stored
 * afterwards.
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

/**
 * Horizontal list of accent colours. Taps go to the listener, which persists the choice; the
 * stored accent colour is marked.
 */
public class AccentAdapter extends RecyclerView.Adapter<AccentAdapter.AccentViewHolder> {
    private ArrayList<AccentItem> accentItems;
    private Activity activity;
    /**
     * Public and may be null; while it is null, taps do nothing.
     */
    public AccentSelectListener listener;

    interface AccentSelectListener {
        void onAccentSelected(AccentItem selectedAccent);
    }

    public AccentAdapter(Activity activity, ArrayList<AccentItem> accentItems, AccentSelectListener listener) {
        this.accentItems = accentItems;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public AccentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AccentViewHolder holder, int position) {
        // Final, so the click listener set on this bind reports this row's item even after the
        // holder is reused for another row.
        final AccentItem item = accentItems.get(position);
        Glide.with(activity)
                .load(item.getDrawable())
                .apply(RequestOptions.circleCropTransform())
                .into(holder.colorImage);
        // Compares raw ARGB ints, so only an exact match shows the mark; two items with the same
        // colour would both be marked.
        holder.selectionIndicator.setVisibility(
                Config.accentColor(activity, MusicUtils.getThemeKey(activity)) == item.getColor() ? View.VISIBLE : View.GONE);
        holder.colorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAccentSelected(item);
                    // Rebinding all rows hides the mark on the old swatch. It comes after the
                    // listener call so the new accent is read.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return accentItems != null ? accentItems.size() : 0;
    }

    /**
     * Looks the two image views up once per inflated row, so each rebind skips findViewById.
     */
    public class AccentViewHolder extends RecyclerView.ViewHolder {
        protected ImageView colorImage;
        protected ImageView selectionIndicator;

        public AccentViewHolder(View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.color_item_id);
            selectionIndicator = itemView.findViewById(R.id.selection_id);
        }
    }
}
