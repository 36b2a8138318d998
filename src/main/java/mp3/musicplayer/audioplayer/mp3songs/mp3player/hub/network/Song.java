package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.ImageView;

import androidx.palette.graphics.Palette;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Locale;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;

/**
 * A song of the Music Hub: a device track, or the details a joined hub sent. Songs are equal when
 * their paths are, which keeps a track out of the queue twice. Times are in milliseconds.
 */
public class Song implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String title;
    private String album;
    private String artist;
    private long duration;
    private String formattedDuration;
    private String path;
    private String albumId;
    private String mimeType;
    private boolean selected;
    private boolean playing;

    public Song() {
    }

    /**
     * Reads the cursor's row in the order the hub's projections list: _ID, TITLE, ALBUM, ARTIST,
     * DURATION, DATA, ALBUM_ID, MIME_TYPE.
     */
    public Song(Cursor cursor) {
        id = cursor.getLong(0);
        title = cursor.getString(1);
        album = cursor.getString(2);
        artist = cursor.getString(3);
        duration = cursor.getLong(4);
        path = cursor.getString(5);
        albumId = cursor.getString(6);
        mimeType = cursor.getString(7);
        formattedDuration = formatDuration(duration);
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFormattedDuration() {
        return formattedDuration;
    }

    public void setFormattedDuration(String formattedDuration) {
        this.formattedDuration = formattedDuration;
    }

    public String getPath() {
        return path;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Song && (path == null ? ((Song) other).path == null : path.equals(((Song) other).path));
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    public static String formatDuration(long millis) {
        return formatTime(millis);
    }

    /**
     * "m:ss", e.g. 125000 gives "2:05".
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Reads "m:ss" back into milliseconds.
     */
    public static long parseTime(String time) {
        String[] parts = time.split(":");
        return (Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1])) * 1000;
    }

    /**
     * The position that a seek bar progress of 0 to 100 stands for.
     */
    public static int toPosition(int progress, int duration) {
        return (int) ((long) progress * duration / 100);
    }

    /**
     * The seek bar progress, 0 to 100, of a position.
     */
    public static int toProgress(long position, long duration) {
        return duration <= 0 ? 0 : (int) (position * 100 / duration);
    }

    /**
     * The album's art from the media store, else the art inside the file, else the placeholder.
     */
    public static Bitmap loadAlbumArt(Context context, String albumId, String path) {
        Bitmap bitmap = null;
        try {
            Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), Long.parseLong(albumId));
            InputStream in = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception ignored) {
            // no art in the media store
        }
        if (bitmap == null) {
            bitmap = loadArtwork(context, path, 0, 0);
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.album_ic);
        }
        return bitmap;
    }

    /**
     * Shows the album art in the view and hands its palette to the listener once generated.
     */
    public static void loadArt(ImageView view, String albumId, String path, Palette.PaletteAsyncListener listener) {
        Bitmap bitmap = loadAlbumArt(view.getContext(), albumId, path);
        view.setImageBitmap(bitmap);
        new Palette.Builder(bitmap).generate(listener);
    }

    /**
     * The picture inside the audio file, scaled to width by height when both are above 0, or null
     * when the file has none.
     */
    public static Bitmap loadArtwork(Context context, String path, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
            return width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }
}
