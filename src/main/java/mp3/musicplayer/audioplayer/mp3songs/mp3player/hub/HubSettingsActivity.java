/*
 * Settings screen for the user name and hotspot name. onCreate picks the dark or black theme from
 * PlayHistoryStore before super.onCreate, installs the toolbar and swaps a SettingsFragment into
 * content_wrapper. The fragment loads R.xml.settings into a named shared-preferences file, keeps
 * both Preference objects in static fields, fills their summaries and attaches the two static
 * listeners. The listeners reject null or empty input and update summaries through those static
 * fields. They therefore rely on the fragment's onCreate having run first. A new user name is also
 * shown as the hotspot name while no hotspot name has been saved.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.hub;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.appthemeengine.Config;
import com.afollestad.appthemeengine.customizers.ATEStatusBarCustomizer;
import com.afollestad.appthemeengine.customizers.ATEToolbarCustomizer;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.ThemedActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PreferenceUtil;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.PlayHistoryStore;

public class HubSettingsActivity extends ThemedActivity
        implements ATEStatusBarCustomizer, ATEToolbarCustomizer {

    /**
     * Single listener instances shared by every activity instance; they hold no reference to a
     * fragment and reach the preferences only through the static fields below.
     */
    private static Preference.OnPreferenceChangeListener hotspotListener = new HotspotNameListener();
    private static Preference.OnPreferenceChangeListener usernameListener = new UsernameListener();
    /**
     * Set in SettingsFragment.onCreate; both listeners dereference these, so they stay null until
     * that fragment has been created.
     */
    private static Preference usernamePreference;
    private static Preference hotspotPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setTheme must come before super.onCreate and setContentView to affect the inflated
        // views; any value other than "dark" or "black" keeps the activity's default theme.
        if (PlayHistoryStore.getInstance(this).getTheme().equals("dark")) {
            setTheme(R.style.AppThemeNormalDark);
        } else if (PlayHistoryStore.getInstance(this).getTheme().equals("black")) {
            setTheme(R.style.AppThemeNormalBlack);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.hub_activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getTitle());
        // Windows background
        if (MusicUtils.isGradientViewEnabled(this) || MusicUtils.isImageViewEnabled(this)) {
            MusicUtils.applyWindowBackground(this, MusicUtils.getGradientViewColor(this));
        }
        // The platform FragmentManager is needed because SettingsFragment extends
        // android.preference.PreferenceFragment, not an androidx fragment.
        getFragmentManager().beginTransaction().replace(R.id.content_wrapper, new SettingsFragment())
                .commit();
    }

    @Override
    public int getStatusBarColor() {
        // Same rule as the toolbar colour: 0 with a gradient or image background, otherwise the
        // theme's dark primary colour.
        if (MusicUtils.isGradientViewEnabled(this) || MusicUtils.isImageViewEnabled(this))
            return 0;

        return Config.primaryColorDark(this, MusicUtils.getThemeKey(this));
    }

    @Override
    public int getLightToolbarMode() {
        return 0;
    }

    @Override
    public int getToolbarColor() {
        if (MusicUtils.isGradientViewEnabled(this) || MusicUtils.isImageViewEnabled(this))
            return 0;

        return Config.primaryColor(this, MusicUtils.getThemeKey(this));
    }

    @Override
    public int getLightStatusBarMode() {
        return 2;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Up goes through onOptionsItemSelected, which calls finish() directly instead of this
        // method.
        overridePendingTransition(0, R.anim.settings_hide);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("NewApi")
    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must precede addPreferencesFromResource so the preferences read and write this named
            // file rather than the default one.
            getPreferenceManager().setSharedPreferencesName("mp3.musicplayer.audioplayer.mp3player.mp3songs_preferences");
            addPreferencesFromResource(R.xml.settings);
            // "username" and "hotspot_name" must exist in R.xml.settings; otherwise findPreference
            // returns null and setSummary throws a NullPointerException.
            usernamePreference = getPreferenceManager().findPreference(
                    "username");
            usernamePreference.setSummary(PreferenceUtil.getUsername(getActivity()));
            hotspotPreference = getPreferenceManager().findPreference(
                    "hotspot_name");
            // The summary is the label string, a space, then the stored name, for example the
            // label followed by " hub1".
            hotspotPreference.setSummary(getString(R.string.current_hotspot_name) + " " + PreferenceUtil
                    .getHotspotName(getActivity()));
            // set up the preference listeners
            getPreferenceManager().findPreference("username")
                    .setOnPreferenceChangeListener(usernameListener);
            getPreferenceManager().findPreference("hotspot_name")
                    .setOnPreferenceChangeListener(hotspotListener);
        }
    }

    static class HotspotNameListener implements Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Returning false rejects the change, so an empty entry is neither saved nor shown and
            // the summary keeps the previous name.
            if (newValue == null || newValue.toString().equals("")) {
                return false;
            } else {
                // For newValue "hub1" the summary becomes the current_hotspot_name label plus "
                // hub1".
                hotspotPreference.setSummary(preference.getContext().getString(R.string.current_hotspot_name) + " " + String.valueOf(newValue));
                return true;
            }
        }
    }

    static class UsernameListener implements Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (newValue == null || newValue.toString().equals("")) {
                return false;
            } else {
                usernamePreference.setSummary(String.valueOf(newValue));
                // only set the same name for the hotspot as long as it hasn't been changed explicitly
                if (preference.getSharedPreferences().getString("hotspot_name", "")
                        .equals("")) {
                    hotspotPreference.setSummary(preference.getContext().getString(R.string.current_hotspot_name) + " " + String.valueOf(newValue));
                }
                return true;
            }
        }
    }
}
