/*
 * Keeps bitmaps by string key, limited by their total pixel bytes rather than by entry count. The
 * LinkedHashMap is in access order, so get moves an entry to the end and iteration starts at the
 * least recently used one; put adds the new size and evict removes entries from the front until
 * the total fits.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.loaders;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
    private Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    private long maxSize = 1000000;
    private long currentSize = 0;

    public MemoryCache() {
        // Replaces the default of 1000000 bytes with a quarter of the heap limit, for example 64
        // MB when the heap limit is 256 MB.
        setMaxSize(Runtime.getRuntime().maxMemory() / 4);
    }

    public void setMaxSize(long size) {
        maxSize = size;
    }

    public synchronized Bitmap get(String id) {
        try {
            if (!cache.containsKey(id))
                return null;
            else
                return cache.get(id);

        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void put(String id, Bitmap bitmap) {
        try {
            if (cache.containsKey(id)) {
                // The replaced bitmap's bytes are subtracted first, so currentSize counts only
                // bitmaps the map still holds.
                currentSize -= sizeOf(cache.get(id));
            }
            cache.put(id, bitmap);
            currentSize += sizeOf(bitmap);
            evict();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    // drops least recently used entries until the size fits the limit
    private void evict() {
        if (currentSize > maxSize) {
            Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();
                currentSize -= sizeOf(entry.getValue());
                // If the newest bitmap alone is larger than maxSize, every older entry and then
                // the new one are removed.
                iter.remove();
                if (currentSize <= maxSize)
                    break;
            }
        }
    }

    long sizeOf(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // A 64x64 ARGB_8888 bitmap has 256 row bytes, giving 256 × 64 = 16384 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
