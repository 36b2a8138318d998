/*
 * Builds a MaterialDialog with one text input. When the user confirms, it inserts the trimmed name
 * as a new row in the media store's playlists table, then posts an ItemMarker on the default
 * EventBus. Because the event is sticky, a subscriber that registers later still receives it.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.dialogs;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.EventBus;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.PlaceholderTypes;

/**
 * Asks a name and creates a playlist by it; the create button stays off while the name is empty.
 * The dashboard refreshes its playlists on the sticky ItemMarker posted here.
 */
public class CreatePlaylistDialog extends DialogFragment {

    public static CreatePlaylistDialog newInstance() {
        return new CreatePlaylistDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity supplies the dialog's context, so this runs only while the fragment is
        // attached.
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.create_playlist)
                .positiveText(R.string.create)
                .negativeText(R.string.cancel)
                .input(getString(R.string.playlist_name), "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        ContentValues values = new ContentValues();
                        // Trimming keeps leading and trailing spaces out of the stored playlist
                        // name.
                        values.put(MediaStore.Audio.Playlists.NAME, input.toString().trim());
                        // The insert goes through the dialog's own context, so it does not depend
                        // on the fragment still being attached when the button is pressed.
                        dialog.getContext().getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
                        // postSticky keeps the latest ItemMarker on the bus, so a screen that
                        // subscribes afterwards still sees that the playlists changed.
                        EventBus.getDefault().postSticky(new PlaceholderTypes.ItemMarker());
                    }
                })
                .build();
    }
}
