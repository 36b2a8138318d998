/*
 * Applies the skin background and sets the single-container layout. On a first start only, it adds
 * the subclass's fragment into fragment_container.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;

/**
 * A themed screen that shows one fragment over the skin's background.
 */
public abstract class SingleFragmentActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MusicUtils.isGradientViewEnabled(this) || MusicUtils.isImageViewEnabled(this)) {
            MusicUtils.applyWindowBackground(this, MusicUtils.getGradientViewColor(this));
        }
        setContentView(R.layout.activity_fragment);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, createFragment()).commit();
        }
    }

    /**
     * Must return a new fragment on each call. It is called only when savedInstanceState is null,
     * so restored screens never call it.
     */
    protected abstract Fragment createFragment();
}
