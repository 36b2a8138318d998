package mp3.musicplayer.audioplayer.mp3songs.mp3player.utils;

import android.content.Context;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;

/**
 * Holds the localized label of the "Favorites" playlist.
 */
public class FavoritesLabel {
    public static String favoritesLabel = "Favorites";

    /**
     * Each construction overwrites the shared static label, which stays "Favorites" until then.
     */
    public FavoritesLabel(Context context) {
        favoritesLabel = context.getString(R.string.favorites);
    }

}
