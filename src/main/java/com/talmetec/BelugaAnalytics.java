/*
 * Turns app lifecycle calls into tracked events. init() builds one instance whose constructor sets
 * up the key manager, event store and Sender and starts the sender. If more than the session
 * interval has passed since the wall-clock time stored at the last pause, it queues activation,
 * update, launch, daily-active and duration events, then calls send(). onPause adds the uptime
 * since the last onResume to a duration total kept in preferences. onResume, when the gap since
 * the last pause exceeds the session interval, reports that total and resets it to zero. State is
 * shared through static fields and the "beluga_analitics" preference file, read and written
 * through AppUtil.
 */
package com.talmetec;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talmetec.core.Sender;
import com.talmetec.core.security.KeyManager;
import com.talmetec.util.EventStore;
import com.talmetec.util.Logger;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static entry point. init() must run before onResume() and before any event is sent, because the
 * constructor and onResume() read appContext and instance.
 */
public class BelugaAnalytics {

    /**
     * Created by the first init() call; later calls reuse it.
     */
    private static BelugaAnalytics instance;
    /**
     * trackEvent drops events while this is false; the constructor sets it right after starting
     * the sender.
     */
    private volatile boolean started = false;
    /**
     * Null until setConfig runs or getConfig reads a manifest config with a non-empty app id.
     */
    private static UserConfig config = null;
    private static boolean trackingDisabled = false;
    private Sender sender;
    /**
     * 0 until setSessionMode sets it to 1; in this class it is only read back through
     * getSessionMode.
     */
    private static int sessionMode = 0;
    private static HashMap params = new HashMap();
    /**
     * Interval in milliseconds passed to the Sender; init sets it and the constructor clamps it.
     */
    private static int interval = 0;
    private static EventStore eventStore;
    private static Context appContext;
    /**
     * Uptime milliseconds of the latest onResume; it stays 0 until the first onResume, which makes
     * onPause a no-op before that.
     */
    private static long lastResumeTime;
    /**
     * Uptime milliseconds of the latest onPause; it is 0 before the first pause, so the first
     * onResume sees the whole uptime as the gap.
     */
    private static long lastPauseTime;

    public static void disableLogging() {
        Logger.disable();
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }

        // Only the application context is kept in the static field, so no activity is held by it.
        appContext = context.getApplicationContext();// 获得应用上下文
        // Reset on every init call, but only the first call builds the instance that uses it.
        interval = 120000;
        // The second check inside the lock stops two concurrent first calls from both building an
        // instance; later calls only refresh appContext and interval.
        if (instance == null) {
            synchronized (BelugaAnalytics.class) {
                if (instance == null) {
                    instance = new BelugaAnalytics("");
                }
            }
        }
    }

    /**
     * Takes effect only if called before init(). Otherwise the constructor has already loaded the
     * config from the manifest.
     */
    public static void setConfig(UserConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config can't be null");
        }

        BelugaAnalytics.config = config;
    }

    /**
     * Events are dropped with a warning until the sender has started.
     */
    private void trackEvent(String channel, String category, String action, String level) {
        if (!started) {
            Logger.warn("BelugaBoostAnalytics", "track hasn't started while trackEvent is called!");
            return;
        }

        sender.track(channel, category, action, level);
    }

    /**
     * Caches the first non-null result. fromManifest() returns null when the app id metadata is
     * missing, so each later call reads the manifest again, and until then a config with an empty
     * app id and the default interval serves.
     */
    public static UserConfig getConfig(Context context) {
        if (config == null) {
            config = UserConfig.fromManifest(context);
        }

        // Without a usable config, a fresh one with an empty app id, channel "unknown" and a 60000
        // ms interval is returned on each call.
        return config != null ? config : new UserConfig("", "unknown");
    }

    /**
     * Only clears the flag; within this class it is read only by isTrackingDisabled.
     */
    public static void enableTracking() {
        trackingDisabled = false;
    }

    public static boolean isTrackingDisabled() {
        return trackingDisabled;
    }

    public static void setSessionMode() {
        sessionMode = 1;
    }

    public static int getSessionMode() {
        return sessionMode;
    }

    public static void onResume() {
        Logger.debug("BelugaBoostAnalytics", "onResume ...");
        lastResumeTime = SystemClock.uptimeMillis();
        // Example: a pause at uptime 500000 and a resume at 600000 give a gap of 100000, which
        // exceeds the default 60000, so the stored total is sent.
        if (lastResumeTime - lastPauseTime > BelugaAnalytics.getConfig(appContext).getSessionInterval()) {
            // If init() never ran, appContext is null and getConfig falls back to the default, so
            // this exception is thrown only once the gap exceeds the interval.
            if (instance == null) {
                throw new IllegalStateException("you must call init() method first .");
            }
            instance.sendDuration();
        }
    }

    public static void onPause() {
        if (lastResumeTime != 0) {
            Logger.debug("BelugaBoostAnalytics", "onPause ...");
            lastPauseTime = SystemClock.uptimeMillis();

            Logger.debug("BelugaBoostAnalytics", "last resume time: " + lastResumeTime);
            Logger.debug("BelugaBoostAnalytics", "last pause time: " + lastPauseTime);
            // Example: a resume at 10000 and a pause at 70000 add 60000; a stored total of 5000
            // becomes 65000.
            long leftTime = lastPauseTime - lastResumeTime;
            long durationTime = AppUtil.getDuration(appContext);
            durationTime += leftTime;
            AppUtil.setDuration(appContext, durationTime);
            // Stored as wall-clock time, unlike the uptime fields, because the constructor
            // compares it with System.currentTimeMillis.
            AppUtil.putLongPref(appContext, "beluga_analitics", "lst", System.currentTimeMillis());

        }
    }

    private void sendDuration() {
        final Context context = appContext;
        long duration = AppUtil.getDuration(context);
        // Nothing is sent while the total is 0.
        if (duration > 0) {
            long lastTime = AppUtil.getLastSendTime(context);
            String channel = "__##BELUGA##__";
            String category = "__##DURATION##__";
            String action = context.getPackageName();
            String level = "system";
            // The cast keeps only the low 32 bits, so a total above 2147483647 ms wraps.
            int value = (int) duration;
            sender.trackWithValue(channel, category, action, value, level, lastTime);
            // The total is reset after it is handed to the sender, so the pauses that follow start
            // a new total.
            AppUtil.setDuration(context, 0);
        }
    }

    /**
     * The version string is passed to the Sender; init passes "".
     */
    private BelugaAnalytics(String version) {
        // init() sets 120000 first, which is inside 60000..600000 and kept. Any value outside
        // that range becomes 60000.
        if (interval < 60 * 1000 || interval > 600 * 1000) {
            interval = 60 * 1000;
        }

        // The key manager gets its context and key before the event store and sender are created.
        KeyManager keyManager = KeyManager.getInstance();
        keyManager.init(appContext);
        keyManager.setKey("secret".toCharArray());

        eventStore = EventStore.getInstance(appContext);
        sender = new Sender(appContext, interval, version);
        if (!started) {
            sender.start();
            started = true;
        }

        // With no stored time, lastTime is 0, so the first construction always queues the system
        // events; with the default 60000 ms, a launch 90000 ms after the last pause queues them
        // and one 30000 ms after does not.
        long lastTime = AppUtil.getLastSendTime(appContext);
        long sessionInterval = getConfig(appContext).getSessionInterval();
        if (System.currentTimeMillis() - lastTime > sessionInterval) {
            Logger.debug("BelugaBoostAnalytics", "send system event");
            SharedPreferences prefs = AppUtil.getPrefs(appContext, "beluga_analitics");
            boolean firstActivation = false;
            // Preferences are null only when appContext is null; activation is then tracked, but
            // the flag can't be saved.
            if (prefs == null) {
                firstActivation = true;
            } else {
                // The "ia" flag stays false until activation has been tracked once, which makes
                // ACTIVATE a once-per-install event.
                firstActivation = !prefs.getBoolean("ia", false);
            }

            if (firstActivation) {
                trackEvent("__##BELUGA##__", "__##ACTIVATE##__", "ACTIVATE", "system");

                SharedPreferences prefs2 = AppUtil.getPrefs(appContext, "beluga_analitics");
                if (prefs2 != null) {
                    SharedPreferences.Editor e = prefs2.edit();
                    e.putBoolean("ia", true);
                    e.commit();
                }
            }

            int versionCode = AppUtil.getVersionCode(appContext);

            SharedPreferences prefs3 = AppUtil.getPrefs(appContext, "beluga_analitics");

            int lastVer = 0;
            if (prefs3 != null) {
                lastVer = prefs3.getInt("lv", 0);
            }

            // UPDATE needs a stored earlier code; for example, lv 3 and versionCode 4 track it,
            // while a first run (lv 0) or an equal code does not.
            if (lastVer != 0 && versionCode > lastVer) {
                trackEvent("__##BELUGA##__", "__##UPDATE##__", "UPDATE", "system");
            }

            // A failed lookup returns 0 and is not stored, so "lv" keeps the last good value.
            if (versionCode > 0) {
                SharedPreferences prefs1 = AppUtil.getPrefs(appContext, "beluga_analitics");
                if (prefs1 != null) {
                    SharedPreferences.Editor e = prefs1.edit();
                    e.putInt("lv", versionCode);
                    e.commit();
                }
            }

            trackEvent("__##BELUGA##__", "__##LAUNCH##__", "LAUNCH", "system");

            // The day string uses the default locale and time zone, so ACTIVE is tracked when the
            // day differs from the stored "lad" value.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
            String newDate = df.format(date);
            String oldDate = AppUtil.getStringPref(appContext, "beluga_analitics", "lad");
            if (!newDate.equalsIgnoreCase(oldDate)) {
                trackEvent("__##BELUGA##__", "__##ACTIVE##__", "ACTIVE", "system");

                if (!TextUtils.isEmpty(newDate)) {
                    SharedPreferences prefs4 = AppUtil.getPrefs(appContext, "beluga_analitics");
                    if (prefs4 != null) {
                        SharedPreferences.Editor e = prefs4.edit();
                        e.putString("lad", newDate);
                        e.commit();
                    }
                }
            }

            // Reports any total left over from earlier sessions before send() is called.
            sendDuration();

            sender.send();
        }
    }

}
