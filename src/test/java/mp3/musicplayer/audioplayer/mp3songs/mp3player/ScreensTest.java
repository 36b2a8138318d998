/*
 * Drives screens reached from the main activity: now playing with a one-song queue, search across
 * songs, albums and artists, settings, the about and theme choices, and the equalizer under a
 * shadow that answers level queries as shorts. Menu items are fired through onOptionsItemSelected
 * with a fake item, and the looper is idled afterwards. Started activities are built with
 * Screens.followStart, and the hub connection is closed after each test.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Optional;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.AppMainActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.equalizer.EqualizerActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.loaders.SongLoader;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlaybackQueue;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PlayerClient;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.hub.session.PreferenceUtil;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.Navigation;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.PlayHistoryStore;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.ThemeNames;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Leaves the Music Hub that a test opened, as its menu does, so the next test binds anew. */
    @After
    public void leaveHub() {
        PlayerClient.getInstance().disconnect(RuntimeEnvironment.getApplication());
    }

    private static void menu(Activity activity, int id) {
        // A RoboMenuItem carrying just the id serves handlers that switch on the item id. Idling
        // lets a fragment swap or an activity start settle.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        ShadowLooper.idleMainLooper();
    }

    private static View shown(AppMainActivity activity) {
        // Returns the view of whatever fragment the container now holds, for menu items that swap
        // the fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    @Test
    public void nowPlayingShowsTheQueuesCurrentSong() throws Exception {
        AppMainActivity activity = Screens.startApp();
        PreferenceUtil.setUsername(activity, "dj");
        // The shared queue is cleared and given only Gamma, index 2 of the hub query, so row 0 is
        // the current song.
        PlaybackQueue.getInstance().clear();
        PlaybackQueue.getInstance().add(new SongLoader(activity).querySongs().get(2));
        menu(activity, R.id.action_now_playing);
        Activity player = Screens.followStart(activity);
        View row = Screens.row((RecyclerView) player.findViewById(R.id.playlist), 0);
        assertEquals("Gamma Song", ((TextView) row.findViewById(R.id.song_name)).getText().toString());
        // The playing marker must be visible on the current song's row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.song_playing).getVisibility());
        assertTrue(player.findViewById(R.id.play_pause).isShown());
    }

    @Test
    public void searchFindsSongsAlbumsAndArtists() throws Exception {
        AppMainActivity activity = Screens.startApp();
        menu(activity, R.id.action_search);
        Activity search = Screens.followStart(activity);
        EditText query = search.findViewById(R.id.search_text);
        RecyclerView hits = search.findViewById(R.id.recyclerview);
        // Matching is a case-insensitive substring test: every title ends in "a Song", so "a SONG"
        // hits all three tracks.
        query.setText("a SONG");
        assertEquals(Arrays.asList("Alpha Song|Ann", "Beta Song|Ann", "Gamma Song|Bob"), Screens.rowTexts(hits));
        // Gamma Song, by Bob, is not a hit, so track hits come from titles rather than artist
        // names.
        query.setText("bob");
        assertEquals(Arrays.asList("Bob|Artists"), Screens.rowTexts(hits));
        // The second text of a row names its category, here Albums.
        query.setText("first");
        assertEquals(Arrays.asList("First Album|Albums"), Screens.rowTexts(hits));
        Screens.row(hits, 0).performClick();
        assertEquals(DeviceMedia.FIRST_ALBUM, shadowOf(search).getNextStartedActivity().getLongExtra("ALBUM_ID", -1));
    }

    @Test
    public void settingsAboutAndThemeScreensKeepTheirChoices() throws Exception {
        AppMainActivity activity = Screens.startApp();
        Navigation.openSettings(activity);
        Activity settings = Screens.followStart(activity);
        EditText folder = settings.findViewById(R.id.folder_path);
        assertEquals(DeviceMedia.folder.getPath(), folder.getText().toString());
        // Saving writes the typed path straight into PlayHistoryStore.
        folder.setText("/sdcard/Podcasts");
        settings.findViewById(R.id.save_folder).performClick();
        assertEquals("/sdcard/Podcasts", PlayHistoryStore.getInstance(activity).getFolderPath());

        menu(activity, R.id.action_about);
        // The about screen is a lone TextView, so shown() returns that TextView itself.
        assertEquals("MP3 Player\nVersion 1.0", ((TextView) shown(activity)).getText().toString());

        menu(activity, R.id.action_theme);
        // Picking black stores "black", and ThemeNames maps that stored value to dark_theme.
        shown(activity).findViewById(R.id.theme_black).performClick();
        assertEquals("black", PlayHistoryStore.getInstance(activity).getTheme());
        assertEquals("dark_theme", ThemeNames.themeName(activity));
    }

    /**
     * Robolectric's equalizer answers band levels and their range as ints where the framework
     * reads shorts; this one answers shorts.
     */
    @Implements(Equalizer.class)
    public static class ShadowShortLevelsEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The parameter id is the first int of the request buffer. Working on a duplicate
            // leaves the caller's buffer position and byte order untouched.
            int name = parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0);
            if (name == Equalizer.PARAM_LEVEL_RANGE) {
                // The range answer is two shorts, -1500 and 1500 millibels, four bytes in all.
                return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder())
                        .putShort(0, (short) -1500).putShort(2, (short) 1500));
            }
            if (name == Equalizer.PARAM_BAND_LEVEL) {
                // The band level answer is a single zero short, two bytes.
                return Optional.of(ByteBuffer.allocate(2));
            }
            return super.getDefaultParameter(parameter);
        }
    }

    @Test
    @Config(shadows = ShadowShortLevelsEqualizer.class)
    public void equalizerShowsItsBandsOrAToastWhenItCantOpen() throws Exception {
        AppMainActivity activity = Screens.startApp();
        menu(activity, R.id.action_equalizer);
        Activity equalizer = Screens.followStart(activity);
        LinearLayout bands = equalizer.findViewById(R.id.bands);
        // The first band's seek bar is child 1 of the ten children.
        assertEquals(10, bands.getChildCount());
        SeekBar firstBand = (SeekBar) bands.getChildAt(1);
        // The max is the range width, 1500 - (-1500) = 3000, and progress 1500 is level 0 shifted
        // up by the minimum's 1500.
        assertEquals(3000, firstBand.getMax());
        assertEquals(1500, firstBand.getProgress());

        // With activity checks on, removing the equalizer activity makes its start fail, and that
        // failure is what brings up the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeActivity(new ComponentName(activity, EqualizerActivity.class));
        Navigation.openEqualizer(activity);
        assertEquals("The equalizer could not be opened", ShadowToast.getTextOfLatestToast());
    }
}
