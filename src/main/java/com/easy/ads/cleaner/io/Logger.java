/*
 * Static debug logger: setLogging sets a global tag and switches output on or off, and logDebug
 * writes DEBUG lines to the Android log unless output is off or the message is empty.
 */
package com.easy.ads.cleaner.io;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {
    private static String logTag = null;
    private static int logLevel = -1;

    public static int logDebug(String msg) {
        return logDebug(null, msg);
    }

    public static int logDebug(String logTag, String msg) {
        if (logLevel > Log.DEBUG) {
            return 0;
        }
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        if (TextUtils.isEmpty(Logger.logTag) || Logger.logTag.equals(logTag)) {
            return Log.println(Log.DEBUG, logTag, msg);
        }
        // A global tag is set: use it and prefix the caller's tag, if any
        if (TextUtils.isEmpty(logTag)) {
            return Log.println(Log.DEBUG, Logger.logTag, msg);
        }
        // Example: global tag "Ads", caller tag "Net" and message "hi" print "[Net]hi" under the
        // tag "Ads".
        return Log.println(Log.DEBUG, Logger.logTag, String.format("[%s]%s", logTag, msg));
    }

    public static void setLogging(String tag, boolean enabled) {
        logTag = tag;
        // -1 passes the level check, while MAX_VALUE exceeds DEBUG, so logDebug then returns 0
        // without printing.
        logLevel = enabled ? -1 : Integer.MAX_VALUE;
    }
}
