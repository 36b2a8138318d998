/*
 * Static helpers shared across the player: they read display preferences from the default
 * SharedPreferences, query and edit the MediaStore audio tables, and show confirm dialogs that
 * delete tracks. The window background is shared state: saveDrawableToTemp writes a PNG and stores
 * its path under CV_IMAGE_VIEW, which getSavedBackgroundPath and applyWindowBackground read back
 * later, while the IS_GRADIENT_VIEW and IS_IMAGE_VIEW flags choose between gradient, image and
 * plain color. Deleting runs from a dialog callback into deleteTracks, which clears each id from
 * the queue and history stores before removing the provider rows and the files, then notifies
 * listeners. The premium flag is cached in a static field after its first read.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.AdSettings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.AppConfig;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.AppHelper;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.AppPackage;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.adapters.ItemListAdapter;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.adapters.songs.SongListAdapter;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.RecentlyPlayedStore;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.data.TopTracksStore;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.Events.LibraryChangedEvent;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.Events.PlaylistChangedEvent;

public class MusicUtils {

    public static long FALLBACK_ID = 9001;

    /**
     * Null until isPremiumUser first runs, then holds the cached preference value for the rest of
     * the process.
     */
    public static Boolean premiumStatus;

    public static boolean isGradientViewEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("IS_GRADIENT_VIEW", false);
    }

    public static boolean isImageViewEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("IS_IMAGE_VIEW", true);
    }

    /**
     * The stored int and its default are resource ids rather than color values, so callers must
     * resolve them through Resources; the getters below that default to R.color or R.drawable ids
     * follow the same rule.
     */
    public static int getBottomSheetTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("BOTTOM_SHEET_THEME", R.color.player_background_1);
    }

    public static int getGradientViewColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("GRADIENT_VIEW_COLOR", R.drawable.background_1);
    }

    public static int getGradientPlayerColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("GRADIENT_PLAYER_COLOR", R.color.grey400transparent);
    }

    public static int getGradientTextColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("GRADIENT_TEXT_COLOR", R.color.white);
    }

    /**
     * Not stored; derived from the two view flags, so a gradient or image background gets the
     * white overlay and only the plain-color mode gets the dark one.
     */
    public static int getGradientOverlayColor(Context context) {
        int color;
        if (isGradientViewEnabled(context) || isImageViewEnabled(context)) {
            color = R.color.white_transparent;
        } else {
            color = R.color.grey900transparent;
        }
        return color;

    }

    /**
     * Unlike the getters above, the default here is an ARGB color value parsed from the hex
     * string, not a resource id.
     */
    public static int getGradientSubTextColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("GRADIENT_SUB_TEXT_COLOR", Color.parseColor("#ffb701"));
    }

    public static String getThemeKey(Context context) {
        return ThemeNames.themeName(context);
    }

    /**
     * Makes the system bars transparent on Lollipop and later so the background shows behind them,
     * then picks the background from the image preference; res is used only when the image view is
     * off.
     */
    public static void applyWindowBackground(final Activity act, int res) {
        Window window = act.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(act.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(act.getResources().getColor(android.R.color.transparent));
        }

        if (isImageViewEnabled(act)) {
            // With no saved path the preference default is an android.resource URI string, which
            // is not a file path, so exists() is false and the bundled temp drawable is used
            // instead.
            File image = new File(String.valueOf(getSavedBackgroundPath(act)));
            if (image.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(image.getAbsolutePath());
                Drawable drawable = new BitmapDrawable(act.getResources(), bmp);
                window.setBackgroundDrawable(drawable);
            } else {
                window.setBackgroundDrawableResource(R.drawable.temp);
            }
        } else {
            window.setBackgroundDrawable(act.getResources().getDrawable(res));
        }
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    public static final String combineStrings(Context context, String album, String duration) {
        return String.format(context.getResources().getString(R.string.combine_two_strings), album, duration);
    }

    /**
     * quantity is passed twice: once to pick the plural form and once as the format argument, so 1
     * and 3 can give different wording.
     */
    public static final String formatQuantity(Context context, int formatId, int quantity) {
        return context.getResources().getQuantityString(formatId, quantity, quantity);
    }

    /**
     * The value is split by 3600 and 60 as a count of seconds; e.g. 3725 gives 1 hour, 2 minutes,
     * 5 seconds and uses the long format, while 125 gives 0 hours and the short format.
     */
    public static final String formatDuration(Context context, long millis) {
        long seconds = millis;
        long hours = seconds / 3600;
        seconds = seconds % 3600;
        long minutes = seconds / 60;
        seconds = seconds % 60;

        String duration;
        if (hours == 0) {
            duration = String.format(context.getResources().getString(R.string.durationformatshort), hours, minutes, seconds);
        } else {
            duration = String.format(context.getResources().getString(R.string.durationformatlong), hours, minutes, seconds);
        }

        return duration;
    }

    public static final int getPlaylistTrackCount(final Context context, final long playlistId) {
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        // Counts only rows flagged as music that also have a non-empty title.
        String where = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + " != ''";
        final Cursor c = resolver.query(uri, new String[] {
                MediaStore.Audio.Playlists.Members._ID
        }, where, null, null);

        // A null cursor or an empty result both give 0; the cursor is closed before returning.
        int count;
        if (c != null) {
            count = 0;
            if (c.moveToFirst()) {
                count = c.getCount();
            }
            c.close();
            return count;
        } else {
            return 0;
        }
    }

    public static final int getGenreTrackCount(final Context context, final long genreId) {
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
        String where = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + " != ''";
        final Cursor c = resolver.query(uri, new String[] {
                MediaStore.Audio.Playlists.Members._ID
        }, where, null, null);

        int count;
        if (c != null) {
            count = 0;
            if (c.moveToFirst()) {
                count = c.getCount();
            }
            c.close();
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Computes weighted luminance (0.299 R, 0.587 G, 0.114 B) scaled to 0..1 and inverts it; e.g.
     * pure black gives 1, so WHITE, pure white gives 0, so BLACK, and grey 128 gives about 0.498,
     * so BLACK.
     */
    public static int getContrastingColor(int color) {
        return 1 - (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) / 255 >= 0.5 ? Color.WHITE : Color.BLACK;
    }

    /**
     * Uses the application context, so it can be called without an Activity; white text is used
     * over gradient or image backgrounds.
     */
    public static int getDefaultTextColor() {
        return isGradientViewEnabled(AppConfig.getAppContext()) || isImageViewEnabled(AppConfig.getAppContext()) ? Color.WHITE : Color.BLACK;
    }

    /**
     * The where clause matches on AUDIO_ID, so every entry of that track in the playlist is
     * removed, not just one position.
     */
    public static void removeTrackFromPlaylist(Context context, long toDeleteInPlaylist, long playlistId) {
        final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        context.getContentResolver().delete(uri,
                MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ? ",
                new String[]{Long.toString(toDeleteInPlaylist)});
    }

    // Clears the recently played list
    public static void clearRecentlyPlayed(Context context) {
        RecentlyPlayedStore.getInstance(context).clear();
    }

    // Clears the top tracks list
    public static void clearTopTracks(Context context) {
        TopTracksStore.getInstance(context).clear();
    }

    /**
     * Stores the wall-clock time in milliseconds at the moment of the call.
     */
    public static void recordLastPlayed(Context context) {
        PlayHistoryStore.getInstance(context).setLastPlayedTime(System.currentTimeMillis());
    }

    /**
     * Variant for song lists: after deleting it posts PlaylistChangedEvent, whereas the
     * ItemListAdapter variant below posts LibraryChangedEvent.
     */
    public static void showDeleteTracksDialog(final Context context, final String toDelete, final long []ids, final SongListAdapter mAdapter, final int posToRemove)
    {
        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.delsong))
                .content(context.getString(R.string.confirm) + toDelete + " ?")
                .positiveText(context.getString(R.string.delete))
                .negativeText(context.getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        MusicUtils.deleteTracks(context, ids);
                        // The row is removed from the adapter only after the tracks are deleted;
                        // the range change from posToRemove on re-binds the rows that shifted up
                        // so their positions stay current.
                        mAdapter.removeItemAt(posToRemove);
                        mAdapter.notifyItemRemoved(posToRemove);
                        mAdapter.notifyItemRangeChanged(posToRemove, mAdapter.getItemCount());
                        EventBus.getDefault().post(new PlaylistChangedEvent());

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showDeleteTracksDialog(final Context context, final String toDelete, final long []ids, final ItemListAdapter mAdapter, final int posToRemove)
    {
        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.delsong))
                .content(context.getString(R.string.confirm) + toDelete + " ?")
                .positiveText(context.getString(R.string.delete))
                .negativeText(context.getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        MusicUtils.deleteTracks(context, ids);
                        mAdapter.removeItemAt(posToRemove);
                        mAdapter.notifyItemRemoved(posToRemove);
                        mAdapter.notifyItemRangeChanged(posToRemove, mAdapter.getItemCount());
                        EventBus.getDefault().post(new LibraryChangedEvent());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Builds one IN clause from the ids, e.g. {4, 7, 9} gives "_id IN (4,7,9)", and reuses it for
     * both the query and the delete so both act on the same rows.
     */
    public static void deleteTracks(final Context context, final long[] list) {

        final String[] projection = new String[]{
                BaseColumns._ID, MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.ALBUM_ID
        };

        final StringBuilder where = new StringBuilder();
        where.append(BaseColumns._ID + " IN (");

        try {

            for (int i = 0; i < list.length; ++i) {
                where.append(list[i]);
                if (i < list.length - 1) {
                    where.append(",");
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        where.append(")");
        // The rows are read before the delete so their ids and DATA paths are still available
        // afterwards for the cleanup and file removal.
        final Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                where.toString(), null, null);

        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                final long id = c.getLong(0);
                // Each id found is dropped from the playback queue and the recently played and top
                // tracks stores, so none of them keeps pointing at a deleted track.
                AppHelper.removeTrack(id); // remove from the playback queue, if needed
                RecentlyPlayedStore.getInstance(context).removeItem(id); // remove recently played entry, if needed
                TopTracksStore.getInstance(context).removeItem(id); // remove top tracks entry, if needed

                c.moveToNext();
            }

            // Remove selected tracks from the database
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where.toString(), null);

            // Remove files from card
            c.moveToFirst();
            // Second pass over the same cursor removes the files named in DATA; a failed delete is
            // only logged and a SecurityException only skips to the next row, so one bad file does
            // not stop the rest.
            while (!c.isAfterLast()) {
                final String name = c.getString(1);
                final File f = new File(name);
                try { // File.delete can throw a security exception
                    if (!f.delete()) {
                        Log.e("MusicUtils", "Failed to delete file " + name);
                    }
                    c.moveToNext();
                } catch (final SecurityException ex) {
                    c.moveToNext();
                }
            }
            c.close();
        }

        // The toast count comes from the length of the input array, not from the number of rows
        // the query found.
        final String message = formatQuantity(context, R.plurals.NNNtracksdeleted, list.length);

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        // Notifying the root media URI lets observers of any media content URI reload, and
        // AppHelper.refresh runs after that.
        context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
        AppHelper.refresh();
    }

    /**
     * Any exception, including one from startActivity when no app handles the chooser, is printed
     * and swallowed; a null from getTrackUri leaves the stream extra null.
     */
    public static void shareTrack(Context context, long trackId) {

        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.putExtra(Intent.EXTRA_STREAM,
                    getTrackUri(context, trackId));
            context.startActivity(Intent.createChooser(share,
                    context.getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Matches an audio row _ID. It returns the DATA file path parsed as a Uri, not a content URI.
     */
    public static Uri getTrackUri(Context context, long trackId) {

            final String[] projection = new String[]{
                    BaseColumns._ID, MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.ALBUM_ID
            };

            final StringBuilder where = new StringBuilder();

            where.append(BaseColumns._ID + " IN (" + trackId + ")");
            final Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    where.toString(), null, null);
            // Only a null cursor returns here; an empty cursor makes getString throw, which the
            // catch below turns into a null result.
            if (c == null) {
                return null;
            }

            c.moveToFirst();
            try {
                Uri uri = Uri.parse(c.getString(1));
                c.close();
                return uri;
            } catch (Exception e) {
                e.printStackTrace();
                c.close();
                return null;
            }

    }


    public static boolean isFirebaseTestLab() {
        // True only when the system setting holds exactly "true"; a missing setting reads as null
        // and gives false.
        return "true".equals(Settings.System.getString(AppConfig.getAppContext().getContentResolver(), "firebase.test.lab"));
    }

    /**
     * Registers fixed device ids with the ad SDK's AdSettings so those devices are treated as test
     * devices.
     */
    public static void addTestDevices() {
        AdSettings.addTestDevice("TEST_DEVICE_ID_1");
        AdSettings.addTestDevice("TEST_DEVICE_ID_2");
        AdSettings.addTestDevice("TEST_DEVICE_ID_3");
        AdSettings.addTestDevice("TEST_DEVICE_ID_4");
    }

    /**
     * Reads IS_PREMIUM once and caches it; a later change to the preference is not seen until
     * premiumStatus is set again or reset to null.
     */
    public static boolean isPremiumUser() {
        if(premiumStatus == null) {
            premiumStatus = AppConfig.getPreferences().getBoolean("IS_PREMIUM", false);
        }
        return premiumStatus;
    }

    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        // Only SUCCESS counts as available; every other status, such as services missing or
        // needing an update, returns false.
        if(status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNetworkConnected() {
        //check if device is connected to the internet or not
        ConnectivityManager connMgr = (ConnectivityManager)AppConfig.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network gives null and so false; otherwise the network must also report
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The gradient flag is checked first, so when both flags are true the result is 101; 103 is
     * returned only when both are false.
     */
    public static int getBackgroundViewType(Context context) {

        // 101: gradient view, 102: image view, 103: color view

        if (isGradientViewEnabled(context)) {
            return 101;
        } else if (isImageViewEnabled(context)) {
            return 102;
        } else { // For all other cases
            return 103;
        }
    }

    public static void saveDrawableToTemp(Drawable drawable, Context context) {
        // The drawable must be a BitmapDrawable, otherwise the cast throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        String root = Environment.getExternalStorageDirectory().toString();

        // The image always goes to the same folder and name, so each call overwrites the previous
        // temp.png.
        File fileDir = new File(root + File.separator + "CV_Music" + File.separator + ".temp");
        boolean success = true;
        if (!fileDir.exists()) {
            success = fileDir.mkdirs();

        }
        if (success) {

            final String fileName = "temp" + ".png";

            File mfile = saveBitmap(fileDir, fileName, bitmap, Bitmap.CompressFormat.PNG, 100);

            // The path is stored only when saveBitmap returns a file; on failure the old saved
            // path stays in place.
            if (mfile != null) {
                saveBackgroundPath(mfile.getPath(), context);
            }

        } else {
            Log.e("app", "Couldn't create target directory.");
        }
    }

    /**
     * Writes the bitmap to folder/fileName and returns that File, or null on an IOException after
     * trying to close the stream.
     */
    public static File saveBitmap(File folder, final String fileName, final Bitmap bitmap, final Bitmap.CompressFormat format, final int quality) {
        File file = new File(folder, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.close();
            return file;
        } catch (IOException e) {
            Log.e("app", e.getMessage());
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Falls back to the android.resource URI of the bundled temp drawable when no image path has
     * been saved.
     */
    public static String getSavedBackgroundPath(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("CV_IMAGE_VIEW", getResourceUri(R.drawable.temp));
    }

    public static void saveBackgroundPath(String path, Context context) {
        PlayHistoryStore.getInstance(context);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // apply() writes asynchronously, but the in-memory preferences already hold the new path
        // for the next read.
        editor.putString("CV_IMAGE_VIEW", path);
        editor.apply();
    }

    public static String getResourceUri(int resourceId) {
        return Uri.parse("android.resource://" + AppPackage.class.getPackage().getName()
                + "/"
                + resourceId).toString();
    }

    /**
     * Built-in smart playlists, each with a fixed negative id and the string resource for its
     * title.
     */
    public enum  PlaylistType
    {
        LastAdded(-1, R.string.playlist_last_added),
        RecentlyPlayed(-2, R.string.playlist_recently_played),
        TopTracks(-3, R.string.playlist_top_tracks)
        ;

        public long playlistId;
        public int titleResId;

        PlaylistType(long id, int resourceId)
        {
            playlistId = id;
            titleResId = resourceId;
        }
    }

    public enum MediaType {
        NA(0),
        Artist(1),
        Album(2),
        Playlist(3),
        Genre(4)
        ;


        public final int typeId;
        MediaType(int t)
        {
            typeId = t;
        }

        /**
         * Linear search over the constants; e.g. 2 gives Album, while an unknown id such as 5
         * throws IllegalArgumentException instead of returning NA.
         */
        public static MediaType fromId(int id)
        {
            for (MediaType mediaType : values()) {
                if (mediaType.typeId == id) {
                    return mediaType;
                }
            }
            throw new IllegalArgumentException("Unrecognized id: " + id);
        }
    }
}
