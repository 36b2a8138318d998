package mp3.musicplayer.audioplayer.mp3songs.mp3player.dashboard;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.playlist.Playlist;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.playlist.PlaylistSongLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.IconFactory;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.Navigation;

/**
 * Horizontal playlist grid. An entry whose id equals MusicUtils.FALLBACK_ID is drawn as an "add"
 * tile instead of a playlist.
 */
public class AlbumGridAdapter extends RecyclerView.Adapter<AlbumGridAdapter.AlbumViewHolder> {

    private List<Playlist> albums;
    private Activity activity;
    /**
     * songCount, totalDuration and firstAlbumId are rewritten by every resolveAlbumArt call, so
     * they only describe the last playlist bound. firstAlbumId holds the first song's album id, and
     * is -1 when there is no song.
     */
    private int songCount;
    private long totalDuration;
    private long firstAlbumId = -1;
    public AlbumActionListener listener;
    TypedArray placeholders;
    private int colorIndex;

    public AlbumGridAdapter(Activity context, List<Playlist> albums, AlbumActionListener listener){
        super();
        this.albums = albums;
        this.activity = context;
        this.listener = listener;

    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public AlbumViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dashboard_item_album_grid, parent, false);
        return new AlbumViewHolder(v);
    }

    public void bindItem(final AlbumViewHolder holder, final int position) {
        final Playlist album = albums.get(position);

        holder.title.setText(album.name);

        // Entries of the playlist array are used as placeholder resources for the art.
        placeholders = activity.getResources().obtainTypedArray(R.array.playlist);
        // position % 10 gives 0 to 9. If the array is shorter, its length is subtracted once; for
        // example, with 8 entries position 19 gives 9, then 1.
        colorIndex = position % 10;

        if(colorIndex > (placeholders.length() - 1)){
            colorIndex = colorIndex - placeholders.length();
        }

        // The add tile hides art and footer and shows the default view. Both branches set
        // visibility because holders are reused.
        if (album.id == MusicUtils.FALLBACK_ID) {
            holder.footer.setVisibility(View.GONE);
            holder.art.setVisibility(View.GONE);
            holder.defaultView.setVisibility(View.VISIBLE);
        } else {
            holder.defaultView.setVisibility(View.GONE);
            holder.art.setVisibility(View.VISIBLE);

            // This call sets firstAlbumId, so it must run before setTag. The tag is read back on
            // click.
            String artUri = resolveAlbumArt(album.id);
            holder.art.setTag(firstAlbumId);

                holder.footer.setVisibility(View.VISIBLE);

                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .showImageOnFail(placeholders.getResourceId(colorIndex, -1))
                        .resetViewBeforeLoading(true)
                        .build();

                // For an empty playlist artUri is the literal "nosongs".
                ImageLoader.getInstance()
                        .displayImage(artUri, holder.art, options);

                if (MusicUtils.isLollipopOrLater()) {
                    // Includes the position so every tile's transition name is distinct.
                    holder.art.setTransitionName("transition_album_art" + position);
                }

        }
        placeholders.recycle();

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add tile goes to the listener. Other tiles open the playlist with the tagged
                // first song's album id (-1 if empty) and the shown title.
                if (album.id == MusicUtils.FALLBACK_ID){
                    if (listener != null){
                        listener.onAddAlbumClick();
                    }
                }else{
                    // Launch the playlist dialog
                    Navigation.openPlaylist(activity,
                            "CONSTANT_ID_PLAYLIST_USERCREATED", (Long)holder.art.getTag(),String.valueOf(holder.title.getText()),albums.get(position).id,null);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return albums != null ? albums.size() : 0;
    }

    /**
     * Clears and refills the list given to the constructor, so that caller-owned list changes too.
     * newList must not be that same list, or clear() empties it before it is copied.
     */
    public void setAlbums(List<Playlist> newList) {
        albums.clear();
        albums.addAll(newList);
        notifyDataSetChanged();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        protected TextView title;
        protected ImageView art;
        protected View footer;
        public RelativeLayout defaultView;
        protected View container;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.album_title);
            art = itemView.findViewById(R.id.album_art);
            footer = itemView.findViewById(R.id.footer);
            defaultView = itemView.findViewById(R.id.default_id);

            // The plus icon is tinted once per holder, using the activity's current gradient
            // sub-text color.
            ImageView ico = itemView.findViewById(R.id.default_icon);
            ico.setImageDrawable(IconFactory.iconTinted(
                    CommunityMaterial.Icon2.cmd_plus, MusicUtils.getGradientSubTextColor(activity))
            );
            this.container = itemView;
        }

    }

    /**
     * Returns the first song's album art uri, "nosongs" if the playlist is empty, or null without
     * an activity. It also sets songCount, totalDuration and firstAlbumId.
     */
    private String resolveAlbumArt(long id) {

        if (activity!= null){
            firstAlbumId = -1;

            // Get the playlist songs to find the album art url
            List<Song> matchingSongs = PlaylistSongLoader.getSongsInPlaylist(activity, id);

            songCount = matchingSongs.size();
            totalDuration = 0;

            // Calculate total length of the playlist
            for (Song s : matchingSongs){
                totalDuration += s.duration;
            }

            if (songCount != 0) {
                // The first song's album art stands for the playlist
                firstAlbumId = matchingSongs.get(0).albumId;
                return MusicUtils.getAlbumArtUri(firstAlbumId).toString();
            } else {
                return "nosongs";
            }
        }
        return null;
    }

    public interface AlbumActionListener{
        public void onAddAlbumClick();
    }
}
