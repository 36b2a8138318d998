/*
 * Supplies one ImageView page per song in the PlaybackQueue singleton, showing album art loaded
 * through Song.loadArt, or a single placeholder page when the queue is empty. Each art load
 * produces a palette that is cached by page position. Only the page at the queue's current index
 * forwards its palette to the listener at once, and notifyCurrentPage replays the cached palette
 * for whatever index is current later. An override bitmap, once set, replaces the art on pages
 * created from then on.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Palette.PaletteAsyncListener;
import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.Song;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlaybackQueue;

/**
 * Pager of album-art pages, one per song in the PlaybackQueue. The palette of art that has loaded
 * is cached by page position in palettes.
 */
public class AlbumPagerAdapter extends PagerAdapter {

    /**
     * Palettes keyed by page position; entries are added as art loads and are not removed anywhere
     * in this class.
     */
    private HashMap<Integer, Palette> palettes;
    private PaletteAsyncListener listener;
    private Bitmap overrideBitmap;

    public AlbumPagerAdapter(PaletteAsyncListener listener){
        palettes = new HashMap<>();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // An empty queue still yields one page, which keeps the default album_ic drawable, so the
        // pager always has a page to show.
        if (PlaybackQueue.getInstance().size() == 0) return 1;
        else return PlaybackQueue.getInstance().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    // Here we create the user interface for the screen within your ViewPager
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView img = new ImageView(container.getContext());
        img.setId((position));
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setBackgroundResource(android.R.color.transparent);
        // This placeholder remains when the queue is empty or when loading the art throws.
        img.setImageResource(R.drawable.album_ic);
        // The override takes precedence over the queue and skips art loading, so pages built this
        // way never report a palette.
        if (overrideBitmap!=null) img.setImageBitmap(overrideBitmap);
        else if (PlaybackQueue.getInstance().size() > 0) {
            try {
                // The page position indexes the queue directly, so page n shows the n-th queued
                // song.
                Song.loadArt(img, PlaybackQueue.getInstance().getSong(position).getAlbumId(),
                        PlaybackQueue.getInstance().getSong(position).getPath(), new PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                // Every loaded palette is cached, but only the page at the current
                                // queue index is passed to the listener right away.
                                palettes.put(position, palette);
                                if (position == PlaybackQueue.getInstance().getCurrentIndex()) {
                                    listener.onGenerated(palette);
                                }
                            }
                        });
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        container.addView(img);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem added for this page.
        container.removeView((View) object);
    }

    public void setOverrideBitmap(Bitmap bitmap){
        // Only pages instantiated after this call use the bitmap; pages already built keep their
        // image.
        overrideBitmap = bitmap;
    }

    public void notifyCurrentPage(){
        // Does nothing if the current page's art has not produced a palette yet; otherwise the
        // cached one is sent again, for example after the queue index moves to a page that has
        // already loaded.
        if (palettes.get(PlaybackQueue.getInstance().getCurrentIndex())!=null)listener.onGenerated
                (palettes.get
                (PlaybackQueue.getInstance().getCurrentIndex()));
    }
}
