/*
 * Shows each song with its title, artist and a circular image, and lets a tap add the song to the
 * PlaybackQueue singleton or remove it. Queue membership is mirrored in each Song's selected flag.
 * A selected row shows a check icon, and other rows show album art loaded through ArtLoader. After
 * a tap, the row is rebound with notifyItemChanged so that its icon follows the new state.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.loaders.ArtLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlaybackQueue;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.IconFactory;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.widgets.CircleImageView;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongHolder> {

    public Context context;
    public ArrayList<Song> songs;
    /**
     * A single loader is created per adapter, from the adapter's context.
     */
    private ArtLoader artLoader;

    public SongAdapter(Context context, ArrayList<Song> data){
        this.context = context;
        this.songs = data;
        this.artLoader = new ArtLoader(context);
    }

    @Override
    public SongAdapter.SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_all_songs_row, parent, false);
        return new SongAdapter.SongHolder(view);
    }

    @Override
    public void onBindViewHolder(final SongAdapter.SongHolder holder, final int position) {
        final Song song = songs.get(position);
        holder.artistView.setText(song.getArtist());
        holder.titleView.setText(song.getTitle());
        holder.titleView.setTextColor(context.getResources().getColor(MusicUtils.getGradientTextColor(context)));
        holder.artistView.setTextColor(context.getResources().getColor(MusicUtils.getGradientOverlayColor(context)));
        // When the queue is non-empty, membership in it decides the icon, and songs found in it
        // get their selected flag set.
        if (PlaybackQueue.getInstance().getSongs().size()>0) {
            if (PlaybackQueue.getInstance().getSongs().contains(song)) {
                song.setSelected(true);
                holder.albumArt.setImageDrawable(IconFactory.iconWhiteLarge(CommunityMaterial.Icon.cmd_check));
            } else {
                // Art is loaded only for songs that are neither in the queue nor flagged as
                // selected.
                if (!song.isSelected()) artLoader.load(song
                        .getAlbumId(), song.getPath(), song.getTitle(), holder.albumArt);
            }
        }
        else {
            // With an empty queue, the selected flag alone chooses between the album art and the
            // check icon.
            if (!song.isSelected()) artLoader.load(song.getAlbumId(), song.getPath(), song.getTitle(), holder.albumArt);
            else holder.albumArt.setImageDrawable(IconFactory.iconWhiteLarge(CommunityMaterial
                    .Icon.cmd_check));
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an unselected song marks it and appends it to the queue.
                if (!song.isSelected()){
                    song.setSelected(true);
                    PlaybackQueue.getInstance().add(song);
                }
                else if (!PlaybackQueue.getInstance().getCurrentSong().equals(song)) {
                    song.setSelected(false);
                    PlaybackQueue.getInstance().remove(song);
                }
                else Toast.makeText(context, "This is playing in this time", Toast
                            .LENGTH_SHORT).show();
                // Rebinding this row redraws its icon for the new selection state.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public void setSongs(ArrayList<Song> songs){
        // Replaces the list by reference and rebinds all rows.
        this.songs = songs;
        notifyDataSetChanged();
    }

    public class SongHolder extends RecyclerView.ViewHolder{
        public TextView titleView, artistView;
        public CircleImageView albumArt;
        public LinearLayout container;

        public SongHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.viewId);
            albumArt = itemView.findViewById(R.id.all_songs_album_art);
            titleView = itemView.findViewById(R.id.song_name);
            artistView = itemView.findViewById(R.id.song_artist);
        }
    }
}
