/*
 * Holds an app id, a channel and a session interval in milliseconds. fromManifest reads three
 * manifest meta-data strings through AppUtil.getMetaData and builds a config only when the app id
 * is non-empty, returning null otherwise.
 */
package com.talmetec;

import android.content.Context;
import android.text.TextUtils;

import com.talmetec.util.Logger;

public final class UserConfig {

    private String appId = "";
    private String channel = "unknown";
    /**
     * Default used when no valid interval is set.
     */
    private long sessionInterval = 60 * 1000; // ms

    public UserConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public final String getAppId() {
        return appId;
    }

    public final void setSessionInterval(long sessionInterval) {
        // Only values strictly between 30000 and 300000 are accepted; for example, 120000 is
        // taken, while 30000 keeps the current value.
        if (30 * 1000 < sessionInterval && sessionInterval < 300 * 1000) {
            this.sessionInterval = sessionInterval;
        }
    }

    public final String getChannel() {
        return this.channel;
    }

    public final long getSessionInterval() {
        return sessionInterval;
    }

    public static UserConfig fromManifest(Context context) {
        UserConfig config = null;
        String appId, channel, intervalString;
        appId = AppUtil.getMetaData(context, "com.belugaboost.analytics.BELUGA_APPID");
        channel = AppUtil.getMetaData(context, "com.belugaboost.analytics.BELUGA_CHANNEL");
        intervalString = AppUtil.getMetaData(context, "com.belugaboost.analytics.BELUGA_SESSION_INTERVAL");
        try {
            if (!TextUtils.isEmpty(appId)) {
                config = new UserConfig(appId, channel);

                // getMetaData returns "" rather than null, so a missing interval makes parseLong
                // throw; the config built just above still returns with its default interval.
                if (intervalString != null) {
                    config.setSessionInterval(Long.parseLong(intervalString));
                }
            }

        } catch (Exception e) {
            Logger.warn("UserConfig", e.getMessage());
        }

        return config;
    }
}
