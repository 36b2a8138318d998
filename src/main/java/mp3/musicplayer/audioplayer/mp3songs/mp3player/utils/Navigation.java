/*
 * Builds explicit intents to the app's screens and starts them. Ids are passed as long extras, and
 * a string action tells the target activity what to show. SecondActivity serves artists, albums
 * and genres, told apart by action. PlaylistActivity is started for a result with request code
 * 111, with an optional shared-element transition. nowPlayingIntent only builds its intent and
 * leaves the rest to the caller. Extra keys and action strings are literals here, and the
 * receiving activities must read the same literals.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.AppHelper;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.AppMainActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.PlayerActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.PlaylistActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.SearchActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.SecondActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.SettingsActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.dashboard.DashboardFragment;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.equalizer.EqualizerActivity;

public class Navigation {
    /**
     * artistID is stored as a long under ARTIST_ID, so the receiver must read it with a long
     * getter to get the value back.
     */
    public static void openArtist(Context context, long artistID) {
        Intent intent = new Intent(context, SecondActivity.class);
        intent.setAction("CONSTANT_ID_ARTIST");
        intent.putExtra("ARTIST_ID", artistID);
        context.startActivity(intent);
    }

    public static void openAlbum(Context context, long albumID) {
        Intent intent = new Intent(context, SecondActivity.class);
        intent.setAction("CONSTANT_ID_ALBUM");
        intent.putExtra("ALBUM_ID", albumID);
        context.startActivity(intent);
    }

    /**
     * Sends the genre id and its display name under separate keys along with the genre action.
     */
    public static void openGenre(Context context, long genreID, String genre) {
        Intent intent = new Intent(context, SecondActivity.class);
        intent.setAction("CONSTANT_ID_GENRE");
        intent.putExtra("GENRE_ID", genreID);
        intent.putExtra("CONSTANT_ID_GENRE_NAME", genre);
        context.startActivity(intent);
    }

    /**
     * Starts PlayerActivity with no action and no extras.
     */
    public static void openPlayer(Activity activity, boolean nowPlaying) {
        Intent intent = new Intent(activity, PlayerActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Only builds the intent and does not start it; it targets AppMainActivity with the
     * now-playing action.
     */
    public static Intent nowPlayingIntent(Context context) {
        Intent intent = new Intent(context, AppMainActivity.class);
        intent.setAction("CONSTANT_ID_NOWPLAYING");
        return intent;
    }

    public static void openSettings(Activity activity) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.setAction("CONSTANT_ID_SETTINGS");
        activity.startActivity(intent);
    }

    public static void openSearch(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        // setFlags replaces rather than adds flags, so no-animation is the only flag and the
        // search screen opens without a transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setAction("CONSTANT_ID_SEARCH");
        activity.startActivity(intent);
    }

    /**
     * id becomes the intent action, and the playlist id, album id and name travel as extras.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void openPlaylist(Activity activity, String id, long albumID, String playListName, long playlistId, ArrayList<Pair> pairs) {
        Intent intent = new Intent(activity, PlaylistActivity.class);
        intent.setAction(id);
        intent.putExtra("PLAYLIST_ID", playlistId);
        intent.putExtra("ALBUM_ID", albumID);
        intent.putExtra("CONSTANT_ID_PLAYLIST_NAME", playListName);
        // This flag is true whenever pairs is non-null, even on a device where the transition
        // block below is then skipped.
        intent.putExtra("ACTIVITY_TRANSITION", pairs != null);
        if (pairs != null && MusicUtils.isLollipopOrLater()) {
            // Exactly the first three pairs become shared elements, so a non-null list with fewer
            // than three throws IndexOutOfBoundsException, and any pairs after the third are
            // ignored.
            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(activity, pairs.get(0), pairs.get(1), pairs.get(2));
            Bundle bundle = activityOptions.toBundle();
            // Both branches use request code 111, so the caller can match the returning result
            // whether or not the transition ran.
            activity.startActivityForResult(intent, 111, bundle);
        } else {
            activity.startActivityForResult(intent, 111);
        }
    }

    public static void openEqualizer(Activity activity) {

        try {
                Intent intent = new Intent(activity, EqualizerActivity.class);
                // The current audio session id from AppHelper goes under the key intVariableName,
                // which EqualizerActivity must read under the same key.
                intent.putExtra("intVariableName", AppHelper.getAudioSessionId());
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Only ActivityNotFoundException is caught, and it shows a short toast; other
                // exceptions still propagate to the caller.
                Toast.makeText(activity, R.string.equalizer_not_found, Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Always returns a new DashboardFragment.
     */
    public static Fragment createFragment(String fragment) {
        return new DashboardFragment();
    }
}
