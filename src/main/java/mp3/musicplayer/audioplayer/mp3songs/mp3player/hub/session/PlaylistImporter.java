/*
 * Replaces the shared PlaybackQueue with the tracks of an M3U playlist file. Each line that is not
 * a header or info line is taken as a file path and looked up in the MediaStore external audio
 * table, and each match is queued in file order. Lines with no match are skipped. An exception
 * ends the import, keeping whatever was queued so far.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.network.Song;

public class PlaylistImporter {

    private static PlaylistImporter instance;

    public static PlaylistImporter getInstance(){
        if (instance == null)
            instance = new PlaylistImporter();
        return instance;
    }

    public void importPlaylist(Context context, String playlistPath){
        // The queue is cleared before the file is opened, so a missing file leaves the queue
        // empty.
        PlaybackQueue.getInstance().clear();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(new File(playlistPath)));
            String line = null;
            while ((line = reader.readLine()) != null){
                line = line.trim();

                // skip the M3U header and track info lines
                if (line.equals("#EXTM3U") ||
                    line.startsWith("#EXTINF")){
                    continue;
                }

                String [] projection = new String[] {
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.MIME_TYPE
                };

                // Each line is matched exactly against the DATA column, so it finds a row only
                // when a stored path has identical text.
                Cursor songCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        MediaStore.Audio.Media.DATA + "=?",
                        new String[] { line },
                        null);
                // Only the first row is used, and PlaybackQueue.add drops a song that is already
                // queued.
                if (songCursor.moveToFirst()){
                    Song song = new Song(songCursor);
                    PlaybackQueue.getInstance().add(song);
                }

                songCursor.close();
            }
            reader.close();
        } catch (Exception e) {
            // Any exception, such as a missing file or a null cursor from query, is only logged
            // and ends the import early.
            Logger.logException(e);
        }
    }
}
