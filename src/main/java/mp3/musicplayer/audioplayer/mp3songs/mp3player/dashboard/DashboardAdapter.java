/*
 * Shows the dashboard's top row of category tiles, one per DashboardItem, and fills in each tile's
 * count in the background. Each bind sets the name, text colours, icon and preset size text. It
 * also wires a click that passes the item id to the ItemClickListener, then starts a CountTask for
 * that tile. The task picks a loader by item id, counts off the main thread and writes the result
 * into the holder it was given. Counts are worked out again on every bind; nothing is cached
 * between binds.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.dashboard;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.album.AlbumLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.artist.ArtistLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.folder.FolderLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.genre.GenreLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.song.SongLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.tracks.TopTracksLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.PlayHistoryStore;

/**
 * Adapter for the dashboard top grid items.
 * items = for example 'Tracks - 100', 'Folder - 23'
 */

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardViewHolder> {



    /**
     * Kept as passed in, not copied; getItemCount reads it directly, so it must not be null.
     */
    private List<DashboardItem> items;
    public ItemClickListener listener;
    public Context context;

    /**
     * @param items the dashboard items to show
     * @param listener notified with the item id when an item is clicked
     */
    public DashboardAdapter(List<DashboardItem> items, ItemClickListener listener, Context context){
        super();
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DashboardViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public DashboardViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dashboard_item, parent, false);
        return new DashboardViewHolder(v);
    }

    public void bindItem(DashboardViewHolder holder, int position) {
        final DashboardItem item = items.get(position);
        holder.title.setText(item.getName());
        // Both text colours are read from the current gradient setting on every bind rather than
        // once.
        holder.title.setTextColor(context.getResources().getColor(MusicUtils.getGradientTextColor(context)));
        // This preset value shows only until the CountTask started below finishes and overwrites
        // it with "(n)".
        holder.totalSize.setText(item.getTotalSize());
        holder.totalSize.setTextColor(context.getResources().getColor(MusicUtils.getGradientTextColor(context)));
        holder.itemIcon.setImageDrawable(item.getIcon());

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    // The click reports the item id, not the position, so the listener routes by
                    // id and list order does not matter.
                    listener.onItemClick(item.getId());
                }
            }
        });

        // A new task starts on each bind, including rebinds of a recycled holder. Its result goes
        // into whichever holder was passed here.
        new CountTask(context,holder,item.getId()).execute();


    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class DashboardViewHolder extends RecyclerView.ViewHolder {
        public TextView title, totalSize;
        public ImageView itemIcon, icon;
        public LinearLayout container;

        public DashboardViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.item_name);
            totalSize = view.findViewById(R.id.total_size);
            itemIcon = view.findViewById(R.id.item_icon);
            icon = view.findViewById(R.id.icon);
            container = view.findViewById(R.id.dashboard_item);
        }
    }


    public interface ItemClickListener{
        void onItemClick(int id);
    }

    /**
     * Maps an item id to a loader query and shows the size of the result. For example, id 100 with
     * 42 songs on the device ends as the text "(42)". An id with no case, such as 105, yields 0
     * and shows "(0)".
     */
    private  class CountTask extends AsyncTask<Integer,Void,Integer>{

        Context context;
        int type;
        DashboardViewHolder holder;

        public CountTask(Context applicationContext,DashboardViewHolder holder,int type) {
            context = applicationContext;
            this.type = type;
            this.holder = holder;
        }

        /**
         * params is not read; the choice rests only on the type given to the constructor.
         */
        protected Integer countItems(Integer[] params){
            switch (type){
                case 100:
                    return  SongLoader.getAllSongs(context).size();

                case 101:
                    File directory = new File(PlayHistoryStore.getInstance(context).getFolderPath());
                    // Counts the entries of the folder path kept by PlayHistoryStore, passing true
                    // through to FolderLoader.
                    return  FolderLoader.getFolderContent(directory,true).size();

                case 102:
                    // the instance is not kept; only its construction is needed
                    new TopTracksLoader(context,TopTracksLoader.QueryType.RecentSongs);
                    return AlbumLoader.getAllAlbums(context).size();

                case 103:
                    return  ArtistLoader.getAllArtists(context).size();

                case 104:
                    // the instance is not kept; only its construction is needed
                    new TopTracksLoader(context,TopTracksLoader.QueryType.TopTracks);
                    return  SongLoader.getSongsForCursor(TopTracksLoader.getCursor()).size();
                case 106:
                    return  GenreLoader.getAllGenres(context).size();
                default:
                    return  0;
            }
        }


        @Override
        protected Integer doInBackground(Integer... params) {
            return  countItems(params);
        }

        @Override
        protected void onPreExecute(){ }

        @Override
        protected void onPostExecute(Integer result) {
            showCount(result);
        }

        protected void showCount(Integer count){
            holder.totalSize.setText("("+String.valueOf(count)+")");
        }
    }


}
