/*
 * Loads small album-art thumbnails for image views on a pool of five worker threads and keeps them
 * in a shared MemoryCache. load records the key each view now wants, shows a cached bitmap at
 * once, or else queues a LoadArtTask. The task reads the artwork, or draws a round one-letter tile
 * when there is none, caches the result and posts it to the handler. Before loading, before
 * posting and again before setting the image, the task checks that the view still wants its key,
 * so a reused view never shows an older request's picture.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.Song;

public class ArtLoader {
    MemoryCache memoryCache;
    ExecutorService executor;
    Handler handler;
    private Map<ImageView, String> viewKeys;
    private Context context;

    public ArtLoader(Context context){
        // new Handler() binds to the looper of the constructing thread, so an instance built on
        // the main thread gets its bitmaps set on the main thread.
        handler = new Handler();
        // Weak keys let views the UI has dropped leave the map; the map is synchronized because
        // worker threads read it while load writes it.
        viewKeys = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
        memoryCache = new MemoryCache();
        this.context = context;
        executor = Executors.newFixedThreadPool(5);
    }

    public void load(String key, String albumPath, String songName, ImageView view){
        // The key is recorded before the cache check, so a task still running for this view's
        // previous key finds itself stale and does not overwrite the image.
        viewKeys.put(view, key);
        Bitmap bitmap = memoryCache.get(key);
        if(bitmap != null){
            view.setImageBitmap(bitmap);
        } else {
            executor.submit(new LoadArtTask(key, albumPath, songName, view));
        }
    }

    private class LoadArtTask implements Runnable{
        ImageView view;
        String key;
        String albumPath;
        String name;

        public LoadArtTask(String key, String albumPath, String name, ImageView view) {
            this.view = view;
            this.key = key;
            this.albumPath = albumPath;
            this.name = name;
        }

        @Override
        public void run() {
            if(isStale(view)){
                return;
            }

            // get the album artwork
            Bitmap bitmap = Song.loadArtwork(context, albumPath, 64, 64);

            if(bitmap == null){
                // no artwork: draw a tile with the first letter of the name
                String letter = name.trim().substring(0, 1);
                TextDrawable drawable = TextDrawable.builder().beginConfig().toUpperCase().endConfig()
                        .buildRound(letter, ColorGenerator.MATERIAL.getRandomColor());
                bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }

            // The bitmap is cached even if the view has moved on, so a later load of the same key
            // is served from memory.
            memoryCache.put(key, bitmap);

            if(isStale(view)){
                return;
            }

            handler.post(new SetBitmapTask(bitmap, view));
        }

        // true when the view is no longer bound to this task's key
        private boolean isStale(ImageView view){
            String key = viewKeys.get(view);
            if(key == null || !key.equals(this.key)) {
                return true;
            }

            return false;
        }

        private class SetBitmapTask implements Runnable{
            private Bitmap bitmap;
            private ImageView view;

            public SetBitmapTask(Bitmap bitmap, ImageView view) {
                this.bitmap = bitmap;
                this.view = view;
            }

            @Override
            public void run() {
                // Checked again on the handler thread, because the view can be rebound between the
                // post and this run.
                if(isStale(view)){
                    return;
                }
                view.setImageBitmap(bitmap);
            }
        }
    }
}
