/*
 * Seeds the media first, then builds the launcher activity through its full lifecycle and makes it
 * visible. It lets queued main-looper work and short background work finish, then draws the decor
 * view into a bitmap of the window's size and writes that bitmap out as a PNG.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.activities.AppMainActivity;

/**
 * Starts the app under Robolectric, as README says: the device's media stand-in is seeded, the
 * launcher activity from the manifest starts, and what the screen shows is saved to
 * target/screenshots/start.png. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Install runs before the activity is built, so the provider and the files exist before
        // the activity is created.
        DeviceMedia.install(RuntimeEnvironment.getApplication());
        // The intent is resolved from the manifest, so the activity gets the same action and
        // categories the launcher would send.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        AppMainActivity activity = Robolectric.buildActivity(AppMainActivity.class, launch).setup().visible().get();
        // Idling, pausing, then idling again lets work posted from other threads during the pause
        // reach the main looper and run before the snapshot.
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out window size. At 411 by 891 dp and xxhdpi (3x) that is
        // about 1233 by 2673 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        // mkdirs creates target/screenshots when it is missing, and its false result when the
        // folder already exists is ignored.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
