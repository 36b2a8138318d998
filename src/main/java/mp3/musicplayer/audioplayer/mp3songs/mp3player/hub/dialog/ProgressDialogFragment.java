/*
 * Shows a spinner dialog with a given message that the user cannot cancel, until
 * enableControlsAfterLoad dismisses it.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
    private String message;

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment instance = new ProgressDialogFragment();
        // The message is kept only in this field, and newInstance is the only place that sets it.
        instance.message = message;
        return instance;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // DialogFragment applies its own cancelable setting to the dialog it shows, so this also
        // blocks the back button.
        setCancelable(false);
        dialog.setMessage(this.message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }

    /**
     * Takes the dialog away once what it waited for has loaded, so the player's controls can be
     * used again.
     */
    public void enableControlsAfterLoad() {
        // Allows dismissal even after the activity has saved its state, without throwing.
        dismissAllowingStateLoss();
    }
}
