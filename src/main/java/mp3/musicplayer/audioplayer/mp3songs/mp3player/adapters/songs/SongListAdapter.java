/*
 * Binds a caller-owned list of Song records into ItemListAdapter's row holder. Each row gets only
 * a long-press popup, built at the moment of the press. The popup's choices call MusicUtils to
 * share the track or to open the delete dialog with this adapter and the row's position. When
 * playlistId is set, a third choice removes the track from that playlist and drops the row at
 * once.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.adapters.songs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.adapters.ItemListAdapter;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;

/**
 * The library's song rows: title over artist. A long press offers to share or delete the track,
 * and inside a playlist to take it out of the playlist.
 */
public class SongListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemHolder> {

    /**
     * Menu item ids for the popup. They only need to differ from each other within it.
     */
    private static final int SHARE = 1, DELETE = 2, REMOVE_FROM_PLAYLIST = 3;

    private final Activity activity;
    private final List<Song> songs;
    /**
     * The playlist these songs belong to, or -1 outside a playlist.
     */
    public long playlistId = -1;

    public SongListAdapter(Activity activity, List<Song> songs) {
        this.activity = activity;
        this.songs = songs;
    }

    @Override
    public ItemListAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_library, parent, false);
        return new ItemListAdapter.ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemListAdapter.ItemHolder holder, int position) {
        final Song song = songs.get(position);
        holder.show(song.title, song.artist);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                PopupMenu menu = new PopupMenu(activity, view);
                menu.getMenu().add(0, SHARE, 0, R.string.share);
                menu.getMenu().add(0, DELETE, 0, R.string.delete);
                // The remove option appears only after playlistId has been set, as
                // PlaylistActivity does.
                if (playlistId != -1) {
                    menu.getMenu().add(0, REMOVE_FROM_PLAYLIST, 0, R.string.remove_from_playlist);
                }
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Read at click time, since rows above may have been removed while the
                        // popup was open.
                        int position = holder.getAdapterPosition();
                        if (item.getItemId() == SHARE) {
                            MusicUtils.shareTrack(activity, song.id);
                        } else if (item.getItemId() == DELETE) {
                            MusicUtils.showDeleteTracksDialog(activity, song.title, new long[]{song.id}, SongListAdapter.this, position);
                        } else {
                            // Any other id is REMOVE_FROM_PLAYLIST, the only one left in this
                            // menu.
                            MusicUtils.removeTrackFromPlaylist(activity, song.id, playlistId);
                            // The list entry is removed before notifyItemRemoved, so the count the
                            // adapter reports already matches. For example, removing row 2 of 5
                            // leaves getItemCount at 4 when the adapter is notified.
                            removeItemAt(position);
                            notifyItemRemoved(position);
                        }
                        return true;
                    }
                });
                menu.show();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public void removeItemAt(int position) {
        // Changes the caller's list too. The caller must notify the adapter afterwards.
        songs.remove(position);
    }
}
