/*
 * Asks for a number from 1 to 255, hands the callback the address that
 * NetworkHelper.getIpWithLastSegment builds from it, then closes. An empty field, a number out of
 * range or text that does not parse as an int leaves the dialog open and shows a toast. The
 * callback defaults to a no-op, so the dialog still works when newInstance receives null.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.NetworkHelper;

public class JoinIpDialog extends DialogFragment {

    private Button joinButton;
    /**
     * Never null: it starts as a no-op and is replaced only by a non-null callback or by the
     * hosting activity.
     */
    private JoinCallback callback = new NoOpJoinCallback();
    private EditText idInput;

    class NoOpJoinCallback implements JoinCallback {
        @Override
        public void onIdEntered(String address) {
        }
    }

    public static JoinIpDialog newInstance(JoinCallback callback){
        JoinIpDialog instance = new JoinIpDialog();
        if (callback!=null) instance.callback = callback;
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_join_ip, null);
        this.idInput = layout.findViewById(R.id.music_hub_id);
        this.joinButton = layout.findViewById(R.id.join);
        // Recreated by the system, the dialog has lost the callback newInstance gave; the screen
        // that shows it takes its place.
        if (savedInstanceState != null && getActivity() instanceof JoinCallback) {
            callback = (JoinCallback) getActivity();
        }

        setupListeners();

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setView(layout)
                .create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A tap outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void setupListeners() {
        // Brings up a numeric keyboard, which keeps most non-digit input out; the parseInt below
        // still guards against anything else.
        idInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        joinButton.setOnClickListener(new IdSubmitListener());
    }

    class IdSubmitListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            boolean valid = false;
            if (JoinIpDialog.this.idInput.getText() != null && JoinIpDialog.this
                    .idInput.getText().toString() != null &&!JoinIpDialog.this.idInput.getText().toString().equals("")) {
                try {
                    // Example: "12" parses to 12 and passes the check; "0" and "300" fail the
                    // range check, and text too long for an int throws NumberFormatException.
                    int lastSegment = Integer.parseInt(JoinIpDialog.this.idInput.getText().toString());
                    if (lastSegment > 0 && lastSegment <= 255) {
                        // The address is built and delivered before the dialog is dismissed.
                        callback.onIdEntered(NetworkHelper.getIpWithLastSegment(getActivity(),
                                lastSegment));
                        valid = true;
                        dismiss();
                       return;
                    }
                } catch (NumberFormatException e) {
                }
                // Reached for a number outside 1 to 255 or for text that fails to parse.
                if (!valid) {
                    showInvalidIdToast();
                }
                return;
            }
            // Reached when the field is empty.
            showInvalidIdToast();
        }
    }

    private void showInvalidIdToast() {
        Toast.makeText(getActivity(), "Invalid Music Hub ID", Toast.LENGTH_SHORT).show();
    }

    public interface JoinCallback {
        void onIdEntered(String address);
    }
}
