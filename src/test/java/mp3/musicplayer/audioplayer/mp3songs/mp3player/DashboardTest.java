package mp3.musicplayer.audioplayer.mp3songs.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.AppMainActivity;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.dashboard.DashboardFragment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() throws Exception {
        DeviceMedia.install(RuntimeEnvironment.getApplication());
    }

    @Test
    public void launcherShowsDashboardCounts() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("mp3.musicplayer.audioplayer.mp3songs.mp3player");
        AppMainActivity activity = (AppMainActivity) Robolectric.buildActivity(AppMainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        DashboardFragment dashboard = (DashboardFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        RecyclerView counts = dashboard.topList;
        assertEquals(5, counts.getAdapter().getItemCount());
        assertEquals("(3)", ((TextView) counts.getChildAt(0).findViewById(R.id.total_size)).getText().toString());
        assertTrue(true);
    }
}
