/*
 * Binds a caller-owned list of Item records to rows built from list_item_library, each shown
 * through ItemHolder.show. A tap branches on the item's MediaType to Navigation or to the
 * listener. A long press loads the entry's songs through SongLoader, collects their ids and hands
 * them, with this adapter and the row's position, to MusicUtils.showDeleteTracksDialog. The list
 * is kept by reference, so removeItemAt also changes the caller's list.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song.SongLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.Navigation;

/**
 * Rows of albums, artists, genres or other entries: a title over a subtitle. A tap opens an
 * album's, an artist's or a genre's detail and hands any other entry to the listener; a long
 * press offers to delete an album's, an artist's or a genre's tracks.
 */
public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemHolder> {

    public static class Item {
        /**
         * Decides both the tap action and, in songsOf, which SongLoader query finds the tracks for
         * a long press.
         */
        public final MusicUtils.MediaType type;
        public final long id;
        public final String title;
        public final String subtitle;

        public Item(MusicUtils.MediaType type, long id, String title, String subtitle) {
            this.type = type;
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
        }
    }

    public interface ItemClickListener {
        void onItemClick(Item item);
    }

    private final Activity activity;
    private final List<Item> items;
    /**
     * May be null. In that case, taps on entries that are not an album, artist or genre do
     * nothing.
     */
    private final ItemClickListener listener;

    public ItemListAdapter(Activity activity, List<Item> items, ItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_library, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final Item item = items.get(position);
        holder.show(item.title, item.subtitle);
        // Listeners are set on every bind, replacing those from the row's previous item, and they
        // capture the item bound now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.type == MusicUtils.MediaType.Album) {
                    Navigation.openAlbum(activity, item.id);
                } else if (item.type == MusicUtils.MediaType.Artist) {
                    Navigation.openArtist(activity, item.id);
                } else if (item.type == MusicUtils.MediaType.Genre) {
                    // Only genres pass their title as well. The detail screen names albums and
                    // artists from their first song instead.
                    Navigation.openGenre(activity, item.id, item.title);
                } else if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                List<Song> songs = songsOf(item);
                if (songs == null || songs.isEmpty()) {
                    // Returning false leaves the long press unconsumed for entries without songs.
                    // This includes every type other than album, artist or genre.
                    return false;
                }
                // Copies the song ids in list order. For example, an album whose songs have ids
                // 12, 40 and 41 yields {12, 40, 41}.
                long[] ids = new long[songs.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = songs.get(i).id;
                }
                // The position is read when the row is pressed rather than at bind time, since
                // earlier removals can shift the row.
                MusicUtils.showDeleteTracksDialog(activity, item.title, ids, ItemListAdapter.this, holder.getAdapterPosition());
                return true;
            }
        });
    }

    private List<Song> songsOf(Item item) {
        switch (item.type) {
            case Album:
                return SongLoader.getAlbumSongs(activity, item.id);
            case Artist:
                return SongLoader.getArtistSongs(activity, item.id);
            case Genre:
                return SongLoader.getGenreSongs(activity, item.id);
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void removeItemAt(int position) {
        // Changes only the list. The caller has to send the matching notifyItemRemoved.
        items.remove(position);
    }

    /**
     * Shared with SongListAdapter, which binds songs into the same layout.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView title, subtitle;

        public ItemHolder(View view) {
            super(view);
            title = view.findViewById(R.id.item_title);
            subtitle = view.findViewById(R.id.item_subtitle);
        }

        /**
         * Shows the texts in the skin's text colours.
         */
        public void show(String titleText, String subtitleText) {
            title.setText(titleText);
            subtitle.setText(subtitleText);
            // The MusicUtils calls return colour resource ids, which are resolved here on each
            // bind, so a changed skin shows the next time a row is bound.
            title.setTextColor(itemView.getResources().getColor(MusicUtils.getGradientTextColor(itemView.getContext())));
            subtitle.setTextColor(itemView.getResources().getColor(MusicUtils.getGradientOverlayColor(itemView.getContext())));
        }
    }
}
