/*
 * Thin wrapper over android.util.Log that prefixes every tag with "BelugaBoost_" and writes only
 * while the static enabled flag is true. The flag starts false, and in this class only disable()
 * assigns it.
 */
package com.talmetec.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Logger {

    private static boolean enabled = false;
    private static boolean verbose = false;
    private static String tagPrefix = "BelugaBoost_";
    private static List logBuffer = new ArrayList();

    public static void disable() {
        enabled = false;
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tagPrefix + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        // An empty message is replaced before the flag check, so Log.e never receives an empty
        // string.
        msg = TextUtils.isEmpty(msg) ? "error msg is empty" : msg;
        if (enabled) {
            Log.e(tagPrefix + tag, msg);
        }

    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tagPrefix + tag, msg);
        }

    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tagPrefix + tag, msg);
        }

    }

}
