package mp3.musicplayer.audioplayer.mp3songs.mp3player.activities;

import android.media.AudioManager;
import android.os.Bundle;

import com.afollestad.appthemeengine.b_2;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.ThemeNames;

public class ThemedActivity extends b_2 {

    @Override
    public String a() {
        // Volume keys on any themed screen adjust the music stream instead of the ringer.
        return ThemeNames.themeName(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
