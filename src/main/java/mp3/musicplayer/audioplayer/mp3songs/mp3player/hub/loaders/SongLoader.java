/*
 * Loads the device's music in the background as Song objects, reading title, album, artist,
 * duration, file path, album id and MIME type from MediaStore's external audio table, sorted by
 * title without regard to case. The last list is kept, so when the loader starts again it hands
 * that list out at once and runs the query only if nothing has been loaded yet.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.loaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.Song;

public class SongLoader extends AsyncTaskLoader<ArrayList<Song>>{
    private ArrayList<Song> songs;

    public SongLoader(Context context){
        super(context);
    }

    public ArrayList<Song> querySongs(){
        ArrayList<Song> results = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.MIME_TYPE
        };
        // Only rows whose IS_MUSIC flag is 1 are returned, so audio not flagged as music is
        // skipped.
        String selection = MediaStore.Audio.Media.IS_MUSIC + "= 1";
        // LOWER makes "apple" and "Banana" sort together instead of all capitals first.
        String sortOrder = "LOWER("+MediaStore.Audio.Media.TITLE+") ASC";
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                selection, null, sortOrder);

        // moveToFirst is false for an empty result, which leaves an empty list.
        if(cursor.moveToFirst()){
            do{
                results.add(new Song(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return results;
    }

    public void deliver(ArrayList<Song> data) {
        // While reset, a non-null list is dropped, but a null one falls through and clears the
        // kept songs.
        if(isReset()){
            Log.e("Music Hub", "error!!!");
            if (data != null) {
                return;
            }
        }

        // The list is kept so onStartLoading() can hand it out again without a new query.
        songs = data;
        // When the loader is not started, the list is only kept, to be delivered by the next
        // onStartLoading.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached list is redelivered; forceLoad() is called only when nothing has been loaded yet.
        if (songs != null) {
            deliver(songs);
        }

        if(songs == null){
            forceLoad();
        }
    }

    @Override
    public void deliverResult(ArrayList<Song> data) {
        // Framework deliveries are sent through deliver so each one also updates the kept list.
        deliver(data);
    }

    @Override
    public ArrayList<Song> loadInBackground() {
        return querySongs();
    }
}
