/*
 * Decides, when run, whether the ad library is due for a refresh, and starts AdLibUpdateService if
 * it is. It reads the last update time from UpdateTimeStore and requires at least 259200000 ms to
 * have passed since then. It also requires some network to be reported as CONNECTED. If either
 * check fails, it only writes a debug log line. It keeps a HomeActivity reference, but the run
 * path uses only the application context.
 */
package com.easy.ads.cleaner.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.easy.ads.cleaner.ApplicationCore;
import com.easy.ads.cleaner.io.Logger;
import com.easy.ads.cleaner.prefs.UpdateTimeStore;
import com.easy.ads.cleaner.service.AdLibUpdateService;

import java.text.SimpleDateFormat;
import java.util.Date;

final class AdLibUpdateChecker implements Runnable {

    AdLibUpdateChecker(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    private final HomeActivity homeActivity;

        @Override
        public void run() {
            boolean startUpdate = false;
            final Context context = ApplicationCore.getAppContext();
            final long lastAdLibUpdateTime = UpdateTimeStore.getInstance()
                    .getLatestUpdateTime();
            // The left side is elapsed milliseconds since the stored time. For example, a stored
            // 1,000 and a current 259,201,000 give exactly 259200000, which counts as due because
            // the test is >=.
            if (System.currentTimeMillis() - lastAdLibUpdateTime >= 259200000) {
                ConnectivityManager conman = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean hasNetwork = false;
                // A null ConnectivityManager is treated as offline, so no update starts.
                if (conman == null) {
                    hasNetwork = false;
                } else {
                    NetworkInfo[] infos = conman.getAllNetworkInfo();
                    if (infos != null) {
                        // One connected network is enough, and the loop stops at the first one it
                        // finds.
                        for (int i = 0; i < infos.length; i++) {
                            if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                                hasNetwork = true;
                                break;
                            }
                        }
                    }
                }
                if (hasNetwork) {
                    startUpdate = true;
                } else {
                    Logger.logDebug("AdLibUpdate", "Please open your network!");
                }
            } else {
                // The store is read again here, and the value plus the interval is the earliest
                // time the first branch will pass.
                final long nextUpdateTime = (UpdateTimeStore.getInstance()
                        .getLatestUpdateTime() + 259200000);
                // This uses the default locale and time zone and is used only for the debug
                // message.
                String d = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss_SSS")
                .format(new Date(nextUpdateTime));
                Logger.logDebug("AdLibUpdate","No time to update, next update time is:"+d);
            }

            // This is true only when both the time check and the network check passed.
            if (startUpdate) {
                final Intent it = new Intent(context,
                        AdLibUpdateService.class);
                context.startService(it);
            }
        }
    }
