/*
 * Robolectric tests that drive HomeActivity's scan button over apps installed through the Fixtures
 * helpers, then check the progress views, the result text and whether AppListActivity is opened.
 * The scan's progress reaches the views only as the main looper is idled, so each test waits for
 * the scan to end before it reads them. In one test GatedDexFile replaces ShadowDexFile and holds
 * the opening of one app's APK on a latch, which gives a fixed moment to press stop mid-scan.
 * tearDown resets the shared fixture state, so installed apps and the scan task don't leak between
 * tests.
 */
package com.easy.ads.cleaner.activity;

import static com.easy.ads.cleaner.activity.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;

import com.easy.ads.cleaner.scan.model.ScanCategory;
import com.easy.cleaner.ads.R;

import dalvik.system.DexFile;

import host.ShadowDexFile;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @After
    public void tearDown() throws Exception {
        reset();
    }

    @Test
    public void scanShowsProgressThenOpensResults() throws Exception {
        installHighLowAndClean();
        // The system app carries an ad class, yet the expected index below is 3/3, so the scan
        // must skip apps flagged FLAG_SYSTEM.
        install("android.system.ads", "System", ApplicationInfo.FLAG_SYSTEM, "com.airpush.android.PushAds");
        HomeActivity home = startHome();

        // The same button starts and stops a scan, and while a scan runs its text is the stop
        // string.
        home.scanButton.performClick();
        assertEquals(home.getString(R.string.stop), home.scanButton.getText().toString());
        assertEquals(View.VISIBLE, home.scanningInfo.getVisibility());
        waitForScanEnd();

        assertEquals("3/3", home.scanningIndex.getText().toString());
        assertEquals("100%", home.scanningPercent.getText().toString());
        assertEquals(100, home.scanningProgress.getProgress());
        assertEquals("Notes", home.scanningAppName.getText().toString());
        assertEquals(String.format(home.getString(R.string.scanning_result), "2"), text(home, R.id.scanning_result));
        assertEquals(home.getString(R.string.scan), home.scanButton.getText().toString());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), next.getComponent().getClassName());
        // Every DexFile the scan opened must have been closed again, as ShadowDexFile.OPEN
        // records.
        assertTrue("dex files left open", ShadowDexFile.OPEN.isEmpty());
    }

    @Test
    public void scanWithoutAdsShowsEmptyTips() throws Exception {
        install(CLEAN, "Clock", 0, "com.example.clock.Main");
        HomeActivity home = startHome();

        scan(home);

        assertEquals(home.getString(R.string.scan_empty_tips), text(home, R.id.bottom_tips));
        assertEquals(View.VISIBLE, home.bottomTips.getVisibility());
        assertEquals(View.GONE, home.scanningInfo.getVisibility());
        assertEquals(home.getString(R.string.scan), home.scanButton.getText().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    @Config(shadows = GatedDexFile.class)
    public void stopDuringScanKeepsWhatWasFound() throws Exception {
        installHighLowAndClean();
        install(GATED, "Held", 0, "com.example.hold.Main");
        // The latch must exist before the scan reaches the held app, because the shadow awaits on
        // it without a null check.
        GatedDexFile.gate = new CountDownLatch(1);
        HomeActivity home = startHome();

        home.scanButton.performClick();
        // The scan found the game and now waits at the held app, the third of four.
        while (HomeActivity.getScanTask().isEmpty() || !"3/4".equals(home.scanningIndex.getText().toString())) {
            Thread.sleep(5);
            // The scan's progress updates only reach the views when the main looper is idled;
            // without this the index text never changes and the loop spins forever.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The button reads stop by now, so this click stops the scan; the gate opens only
        // afterwards, so the waiting scan thread resumes with the stop already requested.
        home.scanButton.performClick();
        GatedDexFile.gate.countDown();
        waitForScanEnd();

        List found = HomeActivity.getScanTask().getAllResults();
        // Only the app found before the held one survives the stop.
        assertEquals(1, found.size());
        assertEquals(HIGH, ((ScanCategory) found.get(0)).app.getPackageName());
        assertEquals(home.getString(R.string.scan), home.scanButton.getText().toString());
        // Stopping still opens the result list for what was found so far.
        assertEquals(AppListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    static final String GATED = "com.example.hold";

    /** Holds the scan at the held app's APK until the test opens the gate. */
    @Implements(DexFile.class)
    public static class GatedDexFile extends ShadowDexFile {
        /**
         * Static because Robolectric creates the shadow instances; the test thread counts it down
         * while the scan thread waits on it.
         */
        static CountDownLatch gate;

        @Implementation
        @Override
        protected void __constructor__(String fileName) throws IOException {
            try {
                // Only the held package's APK blocks; the 20-second cap ends the wait if the gate
                // is never opened, and the await's result is ignored, so the scan then proceeds.
                if (fileName.contains(GATED))
                    gate.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The constructor may only throw IOException, so an interrupt is reported as one.
                throw new IOException(e);
            }
            // After the gate the normal listing runs, and the file is registered in OPEN.
            super.__constructor__(fileName);
        }
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
