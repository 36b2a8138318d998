/*
 * Inflates the about layout and fills its text from a format string with the app name and the
 * package's versionName.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;

/**
 * The app's name and version.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // Starts empty so the text still formats if the package lookup throws.
        String version = "";
        try {
            // Looks up this app's own package with flag 0, which requests no extra package
            // details.
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // the app always finds itself
        }
        ((TextView) view.findViewById(R.id.about_text)).setText(getString(R.string.about_text, getString(R.string.app_name), version));
        return view;
    }
}
