package mp3.musicplayer.audioplayer.mp3songs.mp3player.activities;

import android.media.AudioManager;
import android.os.Bundle;

import com.afollestad.appthemeengine.ATEActivity;
import com.afollestad.appthemeengine.customizers.ATEActivityThemeCustomizer;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.ThemeNames;

public class ThemedActivity extends ATEActivity implements ATEActivityThemeCustomizer {

    @Override
    public String getATEKey() {
        return ThemeNames.themeName(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volume keys on any themed screen adjust the music stream instead of the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * The dark window under a gradient or image, whose text is white; a light one under the dark
     * text of a solid colour.
     */
    @Override
    public int getActivityTheme() {
        if (MusicUtils.isGradientViewEnabled(this) || MusicUtils.isImageViewEnabled(this))
            return R.style.AppThemeDark;

        return R.style.AppThemeLight;
    }
}
