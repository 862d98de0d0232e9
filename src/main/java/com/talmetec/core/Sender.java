/*
 * track and trackWithValue only build a JSON event stamped with the device clock and append it to
 * the shared event store; nothing is sent then. start posts a repeating timer on the main looper.
 * Each tick, like a direct send call, queues a post on one worker thread, so posts run in order
 * and never overlap. A post sends the whole stored batch with app and device facts and a signature
 * of the exact body text. On success it removes just that many of the oldest events, and on
 * failure it keeps the batch for the next tick.
 */
package com.talmetec.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.talmetec.AppUtil;
import com.talmetec.BelugaAnalytics;
import com.talmetec.UserConfig;
import com.talmetec.core.security.KeyManager;
import com.talmetec.util.DeviceInfo;
import com.talmetec.util.EventStore;
import com.talmetec.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queues events in the EventStore and posts them to the analytics server, whose host and port the
 * system property "analytics.server" gives. Sends run one at a time on a background thread.
 */
public final class Sender {

    private final Context context;
    private final int interval;
    private final String version;
    private final EventStore eventStore;
    /**
     * Timer callbacks run on the main thread whichever thread calls start; the network work leaves
     * that thread through send.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One worker only: two posts running at once could both send the same stored events and then
     * both remove them.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public Sender(Context context, int interval, String version) {
        this.context = context;
        this.interval = interval;
        this.version = version;
        this.eventStore = EventStore.getInstance(context);
    }

    /**
     * Sends the waiting events every interval milliseconds.
     */
    public void start() {
        // The first send comes one interval after start, not at once; with 60000 it comes at one
        // minute and then every minute. Each call to start adds another such loop, and nothing
        // here removes one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                send();
                handler.postDelayed(this, interval);
            }
        }, interval);
    }

    public void track(String channel, String category, String action, String level) {
        eventStore.add(event(channel, category, action, level));
    }

    public void trackWithValue(String channel, String category, String action, int value, String level,
        long lastTime) {
        JSONObject event = event(channel, category, action, level);
        // If a put fails, the event is still stored with whatever fields were set.
        try {
            event.put("value", value);
            event.put("last_time", lastTime);
        } catch (JSONException e) {
            Logger.warn("Sender", e.getMessage());
        }
        eventStore.add(event);
    }

    public void send() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post();
            }
        });
    }

    private JSONObject event(String channel, String category, String action, String level) {
        JSONObject event = new JSONObject();
        try {
            event.put("channel", channel);
            event.put("category", category);
            event.put("action", action);
            event.put("level", level);
            // The tracking moment, not the send time, so an event that waits in the store keeps
            // when it happened.
            event.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            Logger.warn("Sender", e.getMessage());
        }
        return event;
    }

    /**
     * Posts the waiting events with the app's and the device's facts, signed with the key. The
     * events stay in the store unless the server answers a status of 1.
     */
    private void post() {
        // A snapshot of the store. Because add appends and remove drops from the front, removing
        // this batch's length later spares events tracked in the meantime: if 5 are sent and 2 are
        // added during the post, those 2 remain.
        JSONArray events = eventStore.getEvents();
        // Nothing stored means no request is made.
        if (events.length() == 0) {
            return;
        }

        try {
            UserConfig config = BelugaAnalytics.getConfig(context);
            JSONObject device = new JSONObject();
            device.put("id", DeviceInfo.getDeviceId(context));
            device.put("cpu", DeviceInfo.getCpuModel());
            device.put("network", DeviceInfo.getNetworkType(context));
            device.put("country", DeviceInfo.getCountry(context));
            device.put("operator", DeviceInfo.getNetworkOperator(context));
            device.put("language", DeviceInfo.getLanguage(context));
            device.put("screen", DeviceInfo.getScreenSize(context));
            device.put("model", Build.MODEL);
            device.put("os_version", Build.VERSION.RELEASE);

            JSONObject body = new JSONObject();
            body.put("app_id", config.getAppId());
            body.put("channel", config.getChannel());
            body.put("package", AppUtil.getAppPackage(context));
            body.put("version_name", AppUtil.getVersionName(context));
            body.put("version_code", AppUtil.getVersionCode(context));
            body.put("sdk_version", version);
            body.put("device", device);
            body.put("events", events);
            // The same string is signed and written, so the sign header matches the bytes the
            // server reads; changing the body after signing would break that match.
            String data = body.toString();

            // The property is read on every post, so a changed value takes effect on the next
            // send.
            URL url = new URL("http://" + System.getProperty("analytics.server", "127.0.0.1:8090") + "/track");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // A stalled server can hold the single worker for up to 30 s to connect and 30 s per
            // read, and any sends queued behind it wait.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("sign", KeyManager.getInstance().sign(data));
            OutputStream out = connection.getOutputStream();
            out.write(data.getBytes("utf-8"));
            out.close();

            // HttpURLConnection throws here for an error status such as 500, which lands in the
            // catch and keeps the events.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0;) {
                response.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();

            AppUtil result = AppUtil.parse(response.toString("utf-8"));
            if (result.getStatus() == 1) {
                eventStore.remove(events.length());
            } else {
                Logger.warn("Sender", "refused: " + result.getData());
            }
        } catch (Exception e) {
            // Any failure, from gathering device facts to parsing the answer, is only logged; the
            // stored events go again, whole, on the next tick.
            Logger.warn("Sender", "send failed: " + e);
        }
    }
}
