/*
 * Reads the channel name from the app's manifest meta-data under the key "channel_name" and falls
 * back to a fixed default when it is missing or empty.
 */
package com.easy.ads.cleaner.d;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class ChannelHelper {
    public static String getChannelName(Context context){
        String channel = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Bundle.getString gives null when the key is absent or holds a non-string value,
                // and TextUtils.isEmpty below treats that null like an empty string.
                channel = info.metaData.getString("channel_name");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // An empty result, including a failed lookup or no meta-data at all, gets the default.
        if(TextUtils.isEmpty(channel)){
            channel = "easy_ads_cleaner_play";
        }
        return channel;
    }
}
