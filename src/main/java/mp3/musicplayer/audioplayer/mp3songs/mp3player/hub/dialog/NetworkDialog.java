/*
 * Shows two buttons, reports the tap to a single DialogInterface.OnClickListener, then dismisses
 * itself. The listener defaults to a no-op, so newInstance tolerates null. When the system
 * recreates the dialog, the hosting activity is used as the listener if it implements the
 * interface.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;

/**
 * Offers Wi-Fi or hotspot. The choice reaches the DialogInterface callback as which =
 * BUTTON_POSITIVE for Wi-Fi and BUTTON_NEGATIVE for hotspot.
 */
public class NetworkDialog extends DialogFragment {

    private Button wifiButton;
    private Button hotSpotButton;
    /**
     * Replaced only by a non-null listener from newInstance or by the activity after recreation.
     */
    private OnClickListener callback = new NoOpClickListener();

    private class NoOpClickListener implements OnClickListener {
        private NoOpClickListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
        }
    }

    public static NetworkDialog newInstance(OnClickListener callback) {
        NetworkDialog dialog = new NetworkDialog();
        if (callback != null) {
            dialog.callback = callback;
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Window features have to be requested before content is added, which is why this happens
        // while the view is still being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_network, container, false);
        this.wifiButton = view.findViewById(R.id.wifi);
        this.hotSpotButton = view.findViewById(R.id.hotSpot);
        // Recreated by the system, the dialog has lost the callback newInstance gave; the screen
        // that shows it takes its place.
        if (savedInstanceState != null && getActivity() instanceof OnClickListener) {
            callback = (OnClickListener) getActivity();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click listeners are attached here, after onCreateView has found both buttons.
        wifiButton.setOnClickListener(new WifiClickListener());
        hotSpotButton.setOnClickListener(new HotSpotClickListener());
    }

    class WifiClickListener implements View.OnClickListener {
        WifiClickListener() {
        }

        public void onClick(View v) {
            // An exception thrown by the callback is not caught here, unlike with the hotspot
            // button.
            callback.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            dismiss();
        }
    }

    class HotSpotClickListener implements View.OnClickListener {

        public void onClick(View v) {
            try {
                // If the callback throws, its message is shown as a toast and dismiss() is skipped.
                callback.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                dismiss();
            } catch (Exception e) {
                // The exception's localized message is shown as it is, and the dialog stays open
                // so that another choice can be made.
                Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
