// Stand-in (not app code): the host's part of starting the app under Robolectric.
package host;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part only: launches the manifest's launcher activity under Robolectric as a device's
 * launcher would, lets the main looper run, runs each service the app asked for as the system would
 * (Robolectric only records them) until it stops itself, and saves a PNG of the window (-Dshot,
 * default target/home.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent asked;
        while ((asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type =
                    Class.forName(asked.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> service =
                    Robolectric.buildService(type, asked).create().startCommand(0, 1);
            long deadline = System.currentTimeMillis() + 30000;
            // Unlike a device, where a started service runs until stopped, a service that hasn't
            // stopped itself after 30 seconds is no longer driven, and the next requested one is
            // run.
            while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("shot", "target/home.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
