/*
 * Shows the settings shortcut row. Each SettingsItem becomes a tile with a tinted title and an
 * icon, and a click passes the item id to the SettingsClickListener. Icons for ids 202 and 203
 * come from drawable resources tinted at bind time, while every other item shows its own drawable.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.dashboard;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;

public class SettingsGridAdapter extends RecyclerView.Adapter<SettingsGridAdapter.SettingsViewHolder> {

    /**
     * Kept as passed in, not copied; getItemCount reads it directly, so it must not be null.
     */
    private List<SettingsItem> items;
    public SettingsClickListener listener;
    public Context context;


    public SettingsGridAdapter(List<SettingsItem> items, SettingsClickListener listener,Context context){
        super();
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public SettingsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dashboard_item_grid, parent, false);
        return new SettingsViewHolder(v);
    }

    public void bindItem(SettingsViewHolder holder, int position) {
        final SettingsItem item = items.get(position);
        holder.title.setText(item.getName());
        holder.title.setTextColor(context.getResources().getColor(MusicUtils.getGradientTextColor(context)));

        // For 202 and 203 the item's own icon is not used. The resource drawable is tinted with
        // SRC_IN, so only its shape takes the sub-text colour.
        if(item.id == 202) {
            holder.icon.setImageResource(R.drawable.ic_skin);
            holder.icon.setColorFilter(MusicUtils.getGradientSubTextColor(context), PorterDuff.Mode.SRC_IN);
        }else if (item.id == 203) {
            holder.icon.setImageResource(R.drawable.ic_music_hub);
            holder.icon.setColorFilter(MusicUtils.getGradientSubTextColor(context), PorterDuff.Mode.SRC_IN);
        }else {
            // A recycled holder may still carry the tint from a 202 or 203 tile, so the tint is
            // cleared before the item's own drawable is shown.
            holder.icon.clearColorFilter();
            holder.icon.setImageDrawable(item.getIcon());
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    // Reports the id, not the position, so items left out of the list, such as 201
                    // for premium users, do not shift the routing.
                    listener.onSettingsItemClick(item.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class SettingsViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        public RelativeLayout container;

        public SettingsViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.item_name);
            icon = view.findViewById(R.id.default_icon);
            // The click target is this inner layout found by id, not the whole itemView.
            container = view.findViewById(R.id.default_id);
        }
    }

    public interface SettingsClickListener{
        void onSettingsItemClick(int id);
    }
}
