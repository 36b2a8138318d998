/*
 * Asks for a username in a dialog that cannot be cancelled. On save, a non-empty name is stored
 * through PreferenceUtil together with a hotspot name built from it, and the dialog closes. Empty
 * input shows a toast and leaves the dialog open. onCreateView stores the input and button in
 * fields, and onViewCreated then sets their hint, label and click listener.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PreferenceUtil;

public class JoinHubDialog extends DialogFragment {

    private EditText usernameInput;
    private Button joinButton;

    public static JoinHubDialog newInstance() {
        return new JoinHubDialog();
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, so this runs
        // before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        // The fragment's own cancelable flag is set as well as the dialog's, because
        // DialogFragment applies its flag to the dialog when shown.
        setCancelable(false);

        // The join layout is reused here; the title and button are relabelled for entering a
        // username.
        View view = inflater.inflate(R.layout.dialog_join_ip, container, false);

        TextView title = view.findViewById(R.id.title);
        title.setText(R.string.username);

        usernameInput = view.findViewById(R.id.music_hub_id);
        joinButton = view.findViewById(R.id.join);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        usernameInput.setHint(getString(R.string.enter_user_name));
        joinButton.setText(getString(R.string.save));
        joinButton.setOnClickListener(new JoinClickListener());
    }

    private void showInvalidUsername() {
        Toast.makeText(getActivity(), R.string.invalid_username, Toast.LENGTH_SHORT).show();
    }

    class JoinClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only an empty string is rejected, so a name made only of spaces is still saved.
            if (usernameInput.getText() != null &&
                    usernameInput.getText().toString() != null &&
                    !usernameInput.getText().toString().equals("")) {

                PreferenceUtil.setUsername(getActivity(), usernameInput.getText().toString());

                // For a name like Ana, the stored hotspot name is "Ana's Music Hub Network".
                PreferenceUtil.setHotspotName(getActivity(), usernameInput.getText().toString() + "'s Music Hub Network");

                // The dialog closes only after both values are written.
                dismiss();
            } else {
                showInvalidUsername();
            }
        }
    }
}
