/*
 * onCreate attaches an Equalizer to the audio session passed in the intent, then adds a label and
 * a SeekBar for each band to the bands layout. Each bar writes its level straight back to the
 * equalizer. If the effect cannot be created, the activity shows a toast and closes. onDestroy
 * releases the effect.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.equalizer;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.ThemedActivity;

/**
 * An equalizer on the audio session in the "intVariableName" extra: a slider for each band's
 * level, labelled with its centre frequency.
 */
public class EqualizerActivity extends ThemedActivity {

    /**
     * Stays null when construction fails, which onDestroy checks for.
     */
    private Equalizer equalizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // Priority 0; the session id defaults to 0 when the extra is missing. The Equalizer
            // constructor signals failure with RuntimeException subclasses, which the catch below
            // handles.
            equalizer = new Equalizer(0, getIntent().getIntExtra("intVariableName", 0));
            equalizer.setEnabled(true);
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.equalizer_not_found, Toast.LENGTH_SHORT).show();
            // Returning after finish stops the band setup below from running with a null
            // equalizer.
            finish();
            return;
        }
        // Band levels are in millibels. For example, a range of -1500..1500 gives each bar a span
        // of 0..3000.
        final short minLevel = equalizer.getBandLevelRange()[0];
        short maxLevel = equalizer.getBandLevelRange()[1];
        LinearLayout bands = findViewById(R.id.bands);
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            TextView label = new TextView(this);
            // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz; 60000 mHz is
            // labelled as 60.
            label.setText(getString(R.string.band_hz, equalizer.getCenterFreq(band) / 1000));
            bands.addView(label);
            SeekBar level = new SeekBar(this);
            level.setMax(maxLevel - minLevel);
            // SeekBar progress starts at 0, so the level is stored as its offset from minLevel; a
            // level of 0 mB in a -1500 range shows as 1500.
            level.setProgress(equalizer.getBandLevel(band) - minLevel);
            // A final copy is needed because the anonymous listener cannot capture the changing
            // loop variable.
            final short thisBand = band;
            level.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // This converts back to a level: progress 2000 with a minimum of -1500 sets
                    // 500 mB. setProgress ran before the listener was attached, so the initial
                    // level is not written back.
                    equalizer.setBandLevel(thisBand, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(level);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (equalizer != null) {
            // Releases the native effect; the equalizer is null here only if construction failed.
            equalizer.release();
        }
        super.onDestroy();
    }
}
