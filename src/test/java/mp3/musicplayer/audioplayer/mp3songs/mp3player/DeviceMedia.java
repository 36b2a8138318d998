/*
 * Registers the media content provider under the "media" authority and writes three 50-byte files
 * into the folder the app's settings name. It then inserts their tracks, two genres, one playlist
 * and album art for the first album, and registers a pass-through decoder for audio/mpeg. install
 * sets the static ids and files that the tests read afterwards, so it must run before any of them
 * is used.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import device.MediaStoreProvider;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.PlayHistoryStore;

/**
 * The device's media for the start and the tests: the media store stand-in, filled with three
 * small audio files that this writes into the music folder, and decoders for them.
 *
 * Tracks: "Alpha Song" and "Beta Song" by Ann on "First Album" (Rock), "Gamma Song" by Bob on
 * "Second Album" (Jazz); the playlist "Road Trip" holds Beta and Gamma. First Album has art.
 */
public class DeviceMedia {
    /**
     * Album and artist ids are fixed, so tests can compare against them directly.
     */
    public static final long FIRST_ALBUM = 10, SECOND_ALBUM = 20, ANN = 100, BOB = 200;
    /**
     * These ids come from the inserts and are only known once install has run.
     */
    public static long alphaId, betaId, gammaId, rockId, jazzId, roadTripId;
    /**
     * folder is the path the app stores as its music folder, and the three files live directly
     * inside it.
     */
    public static File folder, alpha, beta, gamma;
    /** Each file's audio: this many one-byte samples. */
    public static final int SAMPLES = 50;

    public static void install(Context context) throws IOException {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Taking the folder from PlayHistoryStore puts the files where the settings screen says
        // they are.
        folder = new File(PlayHistoryStore.getInstance(context).getFolderPath());
        folder.mkdirs();
        // Each file holds a different byte value, so their samples can be told apart.
        alpha = writeFile("alpha.mp3", 1);
        beta = writeFile("beta.mp3", 2);
        gamma = writeFile("gamma.mp3", 3);
        // The durations are 3, 4 and 5 seconds, given in milliseconds.
        alphaId = addTrack(context, "Alpha Song", "First Album", FIRST_ALBUM, "Ann", ANN, 3000, alpha);
        betaId = addTrack(context, "Beta Song", "First Album", FIRST_ALBUM, "Ann", ANN, 4000, beta);
        gammaId = addTrack(context, "Gamma Song", "Second Album", SECOND_ALBUM, "Bob", BOB, 5000, gamma);
        // Genres are added after the tracks because membership rows need the track ids.
        rockId = addGenre(context, "Rock", alphaId, betaId);
        jazzId = addGenre(context, "Jazz", gammaId);
        ContentValues playlist = new ContentValues();
        playlist.put(MediaStore.Audio.Playlists.NAME, "Road Trip");
        roadTripId = ContentUris.parseId(context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist));
        // Play orders 1 and 2 leave room for a member inserted with order 0 to come first.
        addMember(context, roadTripId, betaId, 1);
        addMember(context, roadTripId, gammaId, 2);

        // An 8 by 8 single-colour PNG in the cache dir becomes the first album's art, linked to it
        // by a row on the albumart URI keyed by album_id.
        File art = new File(context.getCacheDir(), "first_album.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3333);
        try (FileOutputStream out = new FileOutputStream(art)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues albumArt = new ContentValues();
        albumArt.put("album_id", FIRST_ALBUM);
        albumArt.put(MediaStore.MediaColumns.DATA, art.getPath());
        context.getContentResolver().insert(Uri.parse("content://media/external/audio/albumart"), albumArt);

        // a decoder that hands each sample on as it is, one at a time
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(1, 1, (in, out) -> out.put(in)));
    }

    /** Writes a file of SAMPLES bytes of the value, and tells the extractor its samples. */
    public static File writeFile(String name, int value) throws IOException {
        // The folder must already exist, so install's mkdirs has to come before any write.
        File file = new File(folder, name);
        byte[] samples = new byte[SAMPLES];
        // Every byte takes the low byte of value, so 3 gives fifty bytes of 3.
        java.util.Arrays.fill(samples, (byte) value);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(samples);
        }
        // Registering the samples under the path lets a MediaExtractor opened on this file read
        // them.
        extract(file.getPath(), samples);
        return file;
    }

    /** Lets MediaExtractor read these samples from path, a file or a URL. */
    public static void extract(String path, byte[] samples) {
        // The format declares 44100 Hz stereo audio/mpeg, the same type the decoder in install is
        // registered for.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
        // A max input size of 1 makes each read pass one byte, which is one sample.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, samples);
    }

    private static long addTrack(Context context, String title, String album, long albumId, String artist,
                                 long artistId, long duration, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ARTIST_ID, artistId);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        // DATE_ADDED is in seconds, hence the division of the millisecond clock.
        values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // parseId reads the numeric last segment of the returned URI as the track id.
        return ContentUris.parseId(context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
    }

    /**
     * Creates the genre, then adds one membership row per track id under that genre's members URI.
     * With no ids the genre is left empty.
     */
    private static long addGenre(Context context, String name, long... trackIds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Genres.NAME, name);
        long id = ContentUris.parseId(context.getContentResolver().insert(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, values));
        for (long trackId : trackIds) {
            ContentValues member = new ContentValues();
            member.put(MediaStore.Audio.Genres.Members.AUDIO_ID, trackId);
            context.getContentResolver().insert(MediaStore.Audio.Genres.Members.getContentUri("external", id), member);
        }
        return id;
    }

    /**
     * order becomes the member's PLAY_ORDER, which decides where the song appears in the playlist.
     */
    private static void addMember(Context context, long playlistId, long trackId, int order) {
        ContentValues member = new ContentValues();
        member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, trackId);
        member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order);
        context.getContentResolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), member);
    }
}
