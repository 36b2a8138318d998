/*
 * Shows and edits the sync offset kept in the static PlayerClient.syncOffset. The offset can be
 * stepped by 10 with two buttons or typed in, then sent with sendSyncOffset before the dialog
 * closes. onCreateDialog looks up the views and stores them in fields before setupViews uses them.
 * Every button does nothing while PlayerClient reports a remote as active, so the dialog stays
 * open in that state. The step buttons change the shared offset at once, before Apply is pressed.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlayerClient;

public class SyncOptionsDialog extends DialogFragment {

    private Button increaseButton, decreaseButton, applyButton;
    private EditText offsetInput;

    public static SyncOptionsDialog newInstance() {
        return new SyncOptionsDialog();
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // No parent is given, since the AlertDialog built below hosts this view.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sync_options, null);

        increaseButton = dialogView.findViewById(R.id.adjust_sync_positive);
        decreaseButton = dialogView.findViewById(R.id.adjust_sync_negative);
        applyButton = dialogView.findViewById(R.id.adjust_sync);
        offsetInput = dialogView.findViewById(R.id.edit_sync_options);

        setupViews();

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    public void setupViews() {
        // The field starts from the current offset. It is filled before the filter is installed,
        // so this first value is not filtered.
        offsetInput.setText(String.valueOf(PlayerClient.syncOffset));

        offsetInput.setFilters(new InputFilter[]{new SyncInputFilter()});

        increaseButton.setOnClickListener(new IncreaseClickListener());
        decreaseButton.setOnClickListener(new DecreaseClickListener());
        applyButton.setOnClickListener(new ApplyClickListener());
    }

    class IncreaseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Tapping while a remote is active changes nothing.
            if (!PlayerClient.getInstance().isRemoteActive()) {
                // Each tap moves the shared offset by 10. It then rewrites the field so the text
                // mirrors PlayerClient.syncOffset.
                PlayerClient.syncOffset += 10;
                offsetInput.setText(String.valueOf(PlayerClient.syncOffset));
            }
        }
    }

    class DecreaseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!PlayerClient.getInstance().isRemoteActive()) {
                // For example, an offset of 0 becomes -10, shown as "-10".
                PlayerClient.syncOffset -= 10;
                offsetInput.setText(String.valueOf(PlayerClient.syncOffset));
            }
        }
    }

    class ApplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!PlayerClient.getInstance().isRemoteActive()) {
                // The offset typed into the field is the one applied.
                try {
                    PlayerClient.syncOffset = Long.parseLong(offsetInput.getText().toString());
                } catch (NumberFormatException ignored) {
                    // An empty field or a lone minus keeps the offset as it was.
                }
                // The offset is sent even when parsing failed, so the earlier value goes out.
                PlayerClient.getInstance().sendSyncOffset();
                dismiss();
            }
        }
    }

    // Accepts only digits, plus a single leading minus sign while the field is empty.
    class SyncInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Once the field has content, any non-digit, including a minus, is refused. So typing
            // 5 and then a minus leaves "5".
            if (dest.length() > 0) {
                for (int i = 0; i < source.length(); i++) {
                    if (!Character.isDigit(source.charAt(i))) return "";
                }
            } else {
                // An empty field takes one digit or one minus. Any other single character is
                // refused.
                if (source.length() == 1 && source.charAt(0) != '-' && !Character.isDigit(source.charAt(0))) {
                    return "";
                }
            }

            // Null keeps the inserted text as typed, while an empty string drops it.
            return null;
        }
    }
}
