/*
 * Robolectric tests of the ad library update: UpdateServer serves a version and a file on a local
 * port, and the update.server system property points the app's update code at it. One test follows
 * the whole path, from HomeActivity asking for AdLibUpdateService to the service installing
 * adinfo.bin and recording the update time. The others call UpdateChecker.checkUpdate directly and
 * pin its result codes. tearDown stops the server and clears the property and the fixtures, so no
 * test sees another's server.
 */
package com.easy.ads.cleaner.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adlib.AdLibEncoder;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.SparseArray;

import com.easy.ads.cleaner.activity.Fixtures;
import com.easy.ads.cleaner.adscan.AdDataLoader;
import com.easy.ads.cleaner.adscan.AdLibConfig;
import com.easy.ads.cleaner.prefs.UpdateTimeStore;
import com.easy.ads.cleaner.service.AdLibUpdateService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private Application app;
    private UpdateServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null)
            server.stop();
        System.clearProperty("update.server");
        Fixtures.reset();
    }

    private void serve(int version, byte[] file) throws Exception {
        // Port 0 is passed and the real port is read back with getPort, so tests never compete for
        // a fixed port.
        server = new UpdateServer(0, version, file);
        System.setProperty("update.server", "127.0.0.1:" + server.getPort());
    }

    private static byte[] library(int version) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/adlib/adinfo.json")), StandardCharsets.UTF_8);
        // The version is bumped by text replacement, so it only takes effect while adinfo.json
        // contains exactly "version": 1; otherwise the served file keeps its own version.
        return AdLibEncoder.encode(json.replace("\"version\": 1", "\"version\": " + version));
    }

    private byte[] installed() throws Exception {
        return Files.readAllBytes(app.getFileStreamPath("adinfo.bin").toPath());
    }

    /** Runs the service as the system would, and waits until it stops itself. */
    private void runService() throws Exception {
        ServiceController<AdLibUpdateService> service =
                Robolectric.buildService(AdLibUpdateService.class).create().startCommand(0, 1);
        // A wall-clock deadline turns a service that never stops itself into a failure instead of
        // a hang.
        long deadline = System.currentTimeMillis() + 20000;
        while (!shadowOf(service.get()).isStoppedBySelf()) {
            assertTrue("update did not end", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
            // Work posted to the main thread only runs when the looper is idled, so the loop idles
            // it on each pass.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void homeAsksForUpdateAndServiceInstallsNewerLibrary() throws Exception {
        serve(2, library(2));
        Fixtures.startHome();
        // There is no service at 1.9 seconds but there is one by 2.0, so the request comes due
        // between the two after home starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals(AdLibUpdateService.class.getName(), asked.getComponent().getClassName());

        runService();
        String path = app.getFileStreamPath("adinfo.bin").getAbsolutePath();
        assertEquals(2, AdDataLoader.getVersion(app, path));
        assertEquals(2, AdLibConfig.getFileVersion(app));
        long updated = UpdateTimeStore.getInstance().getLatestUpdateTime();
        assertTrue(updated > 0);

        byte[] before = installed();
        // With version 2 both installed and served, the check returns 1 and leaves the bytes and
        // the version as they were.
        assertEquals(1, UpdateChecker.checkUpdate(app));
        assertArrayEquals(before, installed());
        assertEquals(2, AdLibConfig.getFileVersion(app));
    }

    @Test
    public void fileThatDoesNotDecodeLeavesInstalledLibrary() throws Exception {
        // The check below relies on load leaving the bundled version-1 library in adinfo.bin.
        AdDataLoader.load(app, new SparseArray(), new SparseArray());
        byte[] before = installed();
        serve(2, "not a library".getBytes(StandardCharsets.UTF_8));

        // A file that does not decode gives 3; the old bytes and version 1 stay, and the temporary
        // download is deleted.
        assertEquals(3, UpdateChecker.checkUpdate(app));
        assertArrayEquals(before, installed());
        assertEquals(1, AdLibConfig.getFileVersion(app));
        assertFalse(app.getFileStreamPath("adinfotmp.bin").exists());
    }

    @Test
    public void noUpdateWithinThreeDaysOrWithoutNetwork() throws Exception {
        // The last update is one minute short of three days ago, so no update is due and no
        // service starts within 3 seconds.
        UpdateTimeStore.getInstance().setLatestUpdateTime(System.currentTimeMillis() - Duration.ofDays(3).toMillis() + 60000);
        Fixtures.startHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedService());

        UpdateTimeStore.getInstance().setLatestUpdateTime(0);
        // Once the update is due again, every network is marked disconnected, which must also hold
        // the request back.
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        Fixtures.startHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
