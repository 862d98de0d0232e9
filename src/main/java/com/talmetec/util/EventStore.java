/*
 * The whole queue lives as one JSON array string under the key "events". Every call reads and
 * parses it afresh, and add and remove write the whole array back. All methods synchronize on the
 * single instance, so read-modify-write steps from the main thread and from the sender's worker do
 * not interleave.
 */
package com.talmetec.util;

import android.content.Context;
import android.text.TextUtils;

import com.talmetec.AppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events waiting to be sent, oldest first, kept in the preference file "beluga_events" so that
 * none is lost while the server can't be reached.
 */
public final class EventStore {

    private static EventStore instance;

    private final Context context;

    private EventStore(Context context) {
        this.context = context;
    }

    public static synchronized EventStore getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, and only its application context, so the
            // store does not hold on to an activity.
            instance = new EventStore(context.getApplicationContext());
        }

        return instance;
    }

    public synchronized void add(JSONObject event) {
        JSONArray events = getEvents();
        events.put(event);
        AppUtil.putStringPref(context, "beluga_events", "events", events.toString());
    }

    public synchronized JSONArray getEvents() {
        String events = AppUtil.getStringPref(context, "beluga_events", "events");
        if (!TextUtils.isEmpty(events)) {
            try {
                return new JSONArray(events);
            } catch (JSONException e) {
                // Stored text that does not parse reads as empty, and the next add writes over it,
                // dropping it.
                Logger.warn("EventStore", e.getMessage());
            }
        }

        return new JSONArray();
    }

    /**
     * Drops the oldest count events, those that the server took; later ones stay.
     */
    public synchronized void remove(int count) {
        JSONArray events = getEvents();
        JSONArray rest = new JSONArray();
        // Example: with 5 events and a count of 3, the events at 3 and 4 stay; a count equal to
        // the length or more leaves an empty array.
        for (int i = count; i < events.length(); i++) {
            rest.put(events.opt(i));
        }
        AppUtil.putStringPref(context, "beluga_events", "events", rest.toString());
    }
}
