/*
 * Robolectric tests of BelugaAnalytics delivering events to a local AnalyticsServer started with a
 * key, which records the bodies it takes and counts those it refuses. Each test's app start begins
 * analytics and sends its start events, so startDelivered first waits until the EventStore is
 * empty. One server lives for the whole class; seen holds how many bodies earlier tests left on
 * it, so bodies() returns only this test's. Tests that point the analytics.server property
 * elsewhere or restart analytics rely on tearDown to restore the property and reset the fixtures.
 */
package com.talmetec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.easy.ads.cleaner.activity.Fixtures;
import com.easy.ads.cleaner.activity.HomeActivity;
import com.talmetec.util.EventStore;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static AnalyticsServer server;
    /** How many bodies the server had taken before this test's app started. */
    private static int seen;

    @BeforeClass
    public static void serverUp() throws Exception {
        server = new AnalyticsServer(0, "secret");
        System.setProperty("analytics.server", "127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void serverDown() {
        server.stop();
        System.clearProperty("analytics.server");
    }

    @Before
    public void startDelivered() throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        // Pending events mean the start events of this test's app are not sent yet; up to 20
        // seconds of wall time is allowed.
        while (EventStore.getInstance(RuntimeEnvironment.getApplication()).getEvents().length() > 0) {
            assertTrue("start not delivered", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty("analytics.server", "127.0.0.1:" + server.getPort());
        Fixtures.reset();
        // This is read after reset, so the bodies from the next test's app start, sent later, fall
        // after seen.
        seen = server.received().size();
    }

    private static List<String> bodies(AnalyticsServer from) {
        List<String> bodies = from.received();
        // Only the shared server carries earlier tests' bodies; a server made inside a test counts
        // from its first body.
        return from == server ? bodies.subList(seen, bodies.size()) : bodies;
    }

    /** The events the server has taken in this test with the given action. */
    private static List<JSONObject> taken(AnalyticsServer server, String action) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (String body : bodies(server)) {
            // Each body holds an events array, and events are matched on their action field across
            // all bodies in order.
            JSONArray array = new JSONObject(body).getJSONArray("events");
            for (int i = 0; i < array.length(); i++)
                if (array.getJSONObject(i).getString("action").equals(action))
                    events.add(array.getJSONObject(i));
        }
        return events;
    }

    private static void await(AnalyticsServer server, String action) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (taken(server, action).isEmpty()) {
            assertTrue(action + " not delivered", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /** Starts the analytics again, as a new process of the app would. */
    private static Application restart() throws Exception {
        Fixtures.reset();
        BelugaAnalytics.init(RuntimeEnvironment.getApplication());
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void startDeliversSystemEventsWithDeviceFacts() throws Exception {
        await(server, "ACTIVATE");
        await(server, "LAUNCH");
        await(server, "ACTIVE");

        // The first body of this test carries the app and device facts that the checks below read.
        JSONObject body = new JSONObject(bodies(server).get(0));
        assertEquals("ads_cleaner", body.getString("app_id"));
        assertEquals("official", body.getString("channel"));
        assertEquals("com.easy.cleaner.ads", body.getString("package"));
        assertEquals("1.0", body.getString("version_name"));
        JSONObject device = body.getJSONObject("device");
        assertFalse(device.getString("id").isEmpty());
        // The screen size is sent as width*height, for example 720*1280.
        assertTrue(device.getString("screen").matches("\\d+\\*\\d+"));
    }

    @Test
    public void startWithoutAppIdInTheManifestSendsWithAnEmptyOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Removing the app id meta-data from the package info leaves the manifest without it for
        // the next init.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .remove("com.belugaboost.analytics.BELUGA_APPID");
        Field config = BelugaAnalytics.class.getDeclaredField("config");
        config.setAccessible(true);
        // config is static; nulling it by reflection keeps restart from reusing the value read at
        // the first start.
        config.set(null, null);
        // Set here so that the earlier start's bodies are not counted.
        seen = server.received().size();

        restart();
        BelugaAnalytics.onResume();
        await(server, "LAUNCH");
        // With no app id in the manifest, the body still carries app_id, as an empty string.
        assertEquals("", new JSONObject(bodies(server).get(0)).getString("app_id"));
    }

    @Test
    public void resumeAfterLongPauseSendsForegroundTimeAtNextSend() throws Exception {
        // Foreground time is 10 seconds, then 5 more after a 30-second pause, so the expected
        // duration is 15000 ms plus scheduling slack, under 16000.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        home.pause();
        // Back within the session interval: the same session goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        home.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        home.pause();
        // Pausing stores no event; the foreground time is held back until the session ends.
        assertEquals(0, EventStore.getInstance(RuntimeEnvironment.getApplication()).getEvents().length());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // A 61-second pause is past the session interval, so this resume ends the old session; its
        // duration event is not sent yet.
        home.resume();
        assertTrue(taken(server, "com.easy.cleaner.ads").isEmpty());

        // Another 60 seconds on the looper reaches the next send, which carries the duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(server, "com.easy.cleaner.ads");
        JSONObject duration = taken(server, "com.easy.cleaner.ads").get(0);
        // The duration event uses the package as its action and a fixed marker as its category,
        // with milliseconds in value.
        assertEquals("__##DURATION##__", duration.getString("category"));
        int value = duration.getInt("value");
        assertTrue("foreground time " + value, value >= 15000 && value < 16000);
    }

    @Test
    public void eventsWaitWhileServerIsDownAndArriveOnceUp() throws Exception {
        int port;
        // Binding port 0 and then closing the socket yields a port with nothing listening, so
        // every send fails.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("analytics.server", "127.0.0.1:" + port);
        Application app = restart();
        // After a second of wall time for the failed send, LAUNCH must still be first in the
        // store.
        Thread.sleep(1000);
        assertEquals("LAUNCH", EventStore.getInstance(app).getEvents().getJSONObject(0).getString("action"));

        // A server now comes up on the same port, and two minutes on the looper reach a retry.
        AnalyticsServer late = new AnalyticsServer(port, "secret");
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            await(late, "LAUNCH");
        } finally {
            late.stop();
        }
    }

    @Test
    public void bodySignedWithAnotherKeyIsRefusedAndKept() throws Exception {
        AnalyticsServer other = new AnalyticsServer(0, "another key");
        try {
            System.setProperty("analytics.server", "127.0.0.1:" + other.getPort());
            Application app = restart();
            long deadline = System.currentTimeMillis() + 20000;
            // The server started with the other key refuses the body; the loop waits until one
            // refusal is recorded.
            while (other.refused() == 0) {
                assertTrue("no request refused", System.currentTimeMillis() < deadline);
                Thread.sleep(10);
            }
            assertTrue(other.received().isEmpty());
            // A refused body is not dropped: its one event stays in the store.
            assertEquals(1, EventStore.getInstance(app).getEvents().length());
        } finally {
            other.stop();
        }
    }
}
