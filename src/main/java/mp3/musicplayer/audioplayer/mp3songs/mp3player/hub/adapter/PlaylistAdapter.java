/*
 * Binds a list of songs to numbered rows and marks the queue's current song with a tinted playing
 * icon in place of its number. The highlight is read from the PlaybackQueue singleton, not from
 * the list, so refresh or setPlaylist has to be called when the current song or the list changes
 * for the rows to be redrawn. Row clicks are forwarded by position to a PositionClickListener.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.appthemeengine.Config;

import java.util.ArrayList;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlaybackQueue;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.ThemeNames;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistHolder> {

    public Context context;
    /**
     * Held by reference, not copied; changes made to it appear only after a notify call.
     */
    public ArrayList<Song> playlist;
    /**
     * May be null, in which case row clicks do nothing.
     */
    public PositionClickListener listener;

    public PlaylistAdapter(Context context, ArrayList<Song> data, PositionClickListener listener){
        this.context = context;
        this.playlist = data;
        this.listener = listener;
    }

    @Override
    public PlaylistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .list_item_playlist_row, parent, false);
        return new PlaylistHolder(view);
    }

    @Override
    public void onBindViewHolder(final PlaylistHolder holder, final int position) {
        Song song = playlist.get(position);
        holder.titleView.setText(song.getTitle());
        // Rows are numbered from 1, so position 0 shows "1".
        holder.positionView.setText(""+(position+1));
        holder.positionView.setTextColor(context.getResources().getColor(MusicUtils
                .getGradientTextColor(context)));
        // The row whose position equals the current song's index in the queue is highlighted,
        // whatever song the list holds there, so the highlight lands on the playing song only
        // while the list is in queue order.
        if (position == PlaybackQueue.getInstance().indexOf(PlaybackQueue.getInstance()
                .getCurrentSong())){
            holder.playingIcon.setVisibility(View.VISIBLE);
            holder.positionView.setVisibility(View.GONE);
            // For the playing row, the title and the icon both take the accent colour of the
            // current theme, and the number is hidden.
            holder.titleView.setTextColor(Config.accentColor(context, ThemeNames.themeName(context)));
            holder.playingIcon.setColorFilter(new PorterDuffColorFilter(Config.accentColor(context,
                    ThemeNames.themeName(context)), PorterDuff.Mode.SRC_IN));
        }
        else {
            // Both branches set the visibility and the title colour, so a recycled row drops the
            // look of its previous binding.
            holder.playingIcon.setVisibility(View.GONE);
            holder.positionView.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(context.getResources().getColor(MusicUtils
                    .getGradientTextColor(context)));
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // Reports the position captured at bind time; every notifyDataSetChanged
                    // rebinds the rows, which keeps this value current.
                    listener.onPositionClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return playlist.size();
    }

    public class PlaylistHolder extends RecyclerView.ViewHolder{
        public TextView titleView, positionView;
        public ImageView playingIcon;
        public RelativeLayout container;

        public PlaylistHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.song_name);
            positionView = itemView.findViewById(R.id.song_position);
            playingIcon = itemView.findViewById(R.id.song_playing);
            container = itemView.findViewById(R.id.viewId);
        }
    }

    public void setPlaylist(ArrayList<Song> playlist){
        this.playlist = playlist;
        // Rebinds every row against the new list.
        notifyDataSetChanged();
    }

    /**
     * Redraws every row, so the playing icon follows the queue's current song.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public interface PositionClickListener{
        void onPositionClick(int position);
    }
}
