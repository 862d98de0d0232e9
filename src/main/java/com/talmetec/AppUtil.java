/*
 * Static helpers for the analytics code: reading manifest meta-data and package version info,
 * building MD5 hex digests, parsing a JSON response into a status and data pair, and reading and
 * writing long and string values in private SharedPreferences files. Every preference helper goes
 * through getPrefs, which returns null for a null context or an empty file name. The get and put
 * helpers then fall back to 0, "" or false instead of throwing. The "beluga_analitics" file holds
 * the running duration total and the last-send time, which setDuration, getDuration and
 * getLastSendTime share with the lifecycle code. Instances are only value holders built by parse.
 */
package com.talmetec;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.talmetec.util.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtil {

    private int status;
    private String data;

    /**
     * Only parse creates instances, so status and data are set in one place before the object is
     * handed out.
     */
    private AppUtil() {

    }

    /**
     * 获取上次记录的时间
     */
    public static long getLastSendTime(Context context) {
        // Reads key "lst", which onPause writes as wall-clock milliseconds; gives 0 when the key
        // is absent or the context is null.
        return getLongPref(context, "beluga_analitics", "lst");
    }

    /**
     * The fields are written only inside parse, before the instance is returned.
     */
    public synchronized int getStatus() {
        return status;
    }

    public synchronized String getData() {
        return data;
    }

    /**
     * Null or empty input and malformed JSON both yield a fresh instance with status 0 and data
     * null, so a caller sees the same result as a response whose status is 0.
     */
    public static AppUtil parse(String responseData) {
        AppUtil result;

        if (TextUtils.isEmpty(responseData)) {
            result = new AppUtil();
        } else {
            try {
                JSONObject json = new JSONObject(responseData);
                result = new AppUtil();
                // optInt gives 0 for a missing or non-numeric key and optString gives "" for a
                // missing one, so a parsed response always has non-null data; for example
                // {"status":1} gives status 1 and data "".
                result.status = json.optInt("status");
                result.data = json.optString("data");

            } catch (JSONException e) {
                e.printStackTrace();
                result = new AppUtil();
            }
        }

        return result;
    }

    /**
     * 如果获取失败返回空字符串""
     */
    public static String getMetaData(Context context, String tag) {
        Logger.info("ApkUtil", "[getStringFromMetaData] tag : " + tag);
        String val = "";
        if (context == null) {
            Logger.info("ApkUtil", "[getStringFromMetaData] context is null . ");
            return val;
        }

        // An empty or null tag skips the lookup and returns "".
        if (!TextUtils.isEmpty(tag)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
                // Any exception here, such as a missing meta-data bundle, is caught below, and val
                // keeps its initial "".
                Bundle metaData = appInfo.metaData;
                val = metaData.getString(tag);
                Logger.info("ApkUtil", "[getStringFromMetaData] tag value : " + val);

                // Bundle.getString gives null for a missing key or a non-string value; that null
                // is turned into "" so callers never see null from this path.
                if (TextUtils.isEmpty(val)) {
                    val = "";
                }
            } catch (Exception e) {
                Logger.warn("ApkUtil", e.toString());
            }
        }

        return val;
    }

    /**
     * Returns 32 lowercase hex characters, or null for null or empty input or when no digest comes
     * back.
     */
    public static String md5Hex(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            byte[] bytes = data.getBytes("utf-8");
            if (bytes != null) {
                byte[] md = md5(bytes);
                if (md != null) {
                    StringBuilder hexstr = new StringBuilder();
                    // %02x pads each byte to two digits and prints negative bytes unsigned, so
                    // byte 10 becomes "0a" and byte -1 becomes "ff".
                    for (byte b : md)
                        hexstr.append(String.format("%02x", b));

                    return hexstr.toString();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Any failure returns null, which md5Hex passes on as null.
     */
    private static byte[] md5(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取当前应用的包名
     */
    public static String getAppPackage(Context context) {
        // Returns null for a null context.
        return readPackageName(context);
    }

    /**
     * The context must be non-null because it is used before the try block; a package that can't
     * be found yields 0.
     */
    public static int getVersionCode(Context context) {
        Logger.debug("ApkUtil", "[getVersionCode] ... ");
        int versionCode = 0;
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug("ApkUtil", "[getVersionCode] " + e.getMessage());
        }
        Logger.debug("ApkUtil", "[getVersionCode] versionCode : " + versionCode);
        return versionCode;
    }

    /**
     * Falls back to "1.0.0" when the lookup fails or the package has no version name; the context
     * must be non-null.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug("ApkUtil", "[getVersionName] " + e.getMessage());
        }
        Logger.debug("ApkUtil", "[getVersionName] versionName : " + versionName);
        if (versionName == null) {
            versionName = "1.0.0";
        }
        return versionName;
    }

    private static String readPackageName(Context context) {
        String pkgName = null;
        if (context != null) {
            pkgName = context.getPackageName();
        }

        return pkgName;
    }

    /**
     * Gives "" both when the preferences can't be opened and when the key is absent.
     */
    public static String getStringPref(Context context, String prefName, String key) {
        String val = "";
        SharedPreferences prefs = getPrefs(context, prefName);
        if (prefs != null) {
            val = prefs.getString(key, "");
        }

        return val;
    }

    /**
     * Uses the application context, so the returned preferences don't hold on to an activity; the
     * file is opened in private mode.
     */
    public static SharedPreferences getPrefs(Context context, String prefName) {
        if (context == null || TextUtils.isEmpty(prefName)) {
            return null;
        }

        Context ctx = context.getApplicationContext();
        return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Overwrites the stored total; onPause adds the new time to the old total before calling this.
     */
    public static boolean setDuration(Context context, long duration) {

        return putLongPref(context, "beluga_analitics", "duration", duration);
    }

    public static boolean putLongPref(Context context, String prefName, String key, long value) {
        boolean result = false;
        SharedPreferences prefs = getPrefs(context, prefName);
        if (prefs == null) {
            return result;
        }

        SharedPreferences.Editor e = prefs.edit();
        e.putLong(key, value);
        // commit writes synchronously and returns true only if the value was stored; the method
        // also returns false when the preferences can't be opened.
        result = e.commit();
        return result;
    }

    public static boolean putStringPref(Context context, String prefName, String key, String value) {
        boolean result = false;
        SharedPreferences prefs = getPrefs(context, prefName);
        if (prefs == null) {
            return result;
        }

        SharedPreferences.Editor e = prefs.edit();
        e.putString(key, value);
        result = e.commit();
        return result;
    }

    public static long getDuration(Context context) {
        return getLongPref(context, "beluga_analitics", "duration");
    }

    /**
     * Gives 0 when the preferences can't be opened or the key is absent.
     */
    private static long getLongPref(Context context, String prefName, String key) {
        long val = 0;
        SharedPreferences prefs = getPrefs(context, prefName);
        if (prefs != null) {
            val = prefs.getLong(key, 0);
        }

        return val;
    }

}
