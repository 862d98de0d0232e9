/*
 * Collects device attributes: CPU model, device id, network type, country, operator, language and
 * screen size. Most lookups return a default such as "-", -1, "unknown" or "480*800" when a value
 * can't be read. The CPU model and device id are kept in static fields after the first lookup. The
 * device id is chosen from ANDROID_ID, the telephony device id, or a random UUID saved in a
 * private preference file, so the same id is returned on later launches.
 */
package com.talmetec.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talmetec.AppUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

/**
 * 
 * 获取基线机型的基础信息
 * 
 */
public class DeviceInfo {
    /**
     * Filled on the first lookup with a context, then returned without another lookup, whatever
     * context is passed later.
     */
    private static String deviceId;

    private static String cpuModel;
    private static String tag = DeviceInfo.class.getSimpleName();

    public static final String getCpuModel() {
        // A cached "unknown" causes the file to be read again on every call.
        if (TextUtils.isEmpty(cpuModel) || "unknown".equals(cpuModel)) {
            FileReader fr;
            try {
                fr = new FileReader("/proc/cpuinfo");
                BufferedReader reader = new BufferedReader(fr, 1024);
                String line = reader.readLine();
                reader.close();
                fr.close();
                if (!TextUtils.isEmpty(line)) {
                    // Only the first line is used, split at the first colon followed by
                    // whitespace; for example, "Processor\t: X" yields "X".
                    String[] splits = line.split(":\\s+", 2);
                    if (splits != null && splits.length == 2 && !TextUtils.isEmpty(splits[1])) {
                        cpuModel = splits[1].trim();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A read failure or a line without that shape leaves "unknown".
        if (TextUtils.isEmpty(cpuModel)) {
            cpuModel = "unknown";
        }

        return cpuModel;
    }

    /**
     * 获取设备ID,获取不到ANDROID_ID时会生成一个uuid。
     */
    public static final String getDeviceId(Context context) {
        // With a null context, the cached id, or null before any lookup, is returned.
        if (TextUtils.isEmpty(deviceId) && context != null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // An empty ANDROID_ID reuses a saved generated id or creates and saves one, so it
            // stays the same across launches.
            if (TextUtils.isEmpty(id)) {
                id = AppUtil.getStringPref(context, "BelugaBoost_Droid", "generate_android_id");
                if (TextUtils.isEmpty(id)) {
                    id = generateUuid();
                    AppUtil.putStringPref(context, "BelugaBoost_Droid", "generate_android_id", id);
                }
            } else if ("9774d56d682e549c".equals(id)) {
                id = DeviceInfo.getTelephonyId(context);
            }

            deviceId = id;
        }

        return deviceId;
    }

    /**
     * 获取当前手机网络状态
     */
    public static final int getNetworkType(Context context) {
        // -1 means no context, no connectivity service, no connected network, or an error;
        // otherwise it is the ConnectivityManager type constant of the active network.
        int type = -1;

        try {

            if (context != null) {
                ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (conn == null) {
                    return -1;
                }

                NetworkInfo netInfo = conn.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                    type = netInfo.getType();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return type;
    }

    /**
     * 获取国家。 <br>
     * 如果获取失败,返回"-"
     */
    public static final String getCountry(Context context) {
        String val = "-";
        if (context != null) {
            // The country comes from the default Locale, not the context, and may be "" when the
            // locale has no country; the context only gates the lookup.
            Locale loc = Locale.getDefault();
            val = loc.getCountry();
        }

        return val;
    }

    /**
     * 生成UUID
     */
    private static String generateUuid() {
        Logger.debug(tag, "[generateId] ... start .");
        String guid = UUID.randomUUID().toString();
        Logger.debug(tag, "[generateId] guid : " + guid);
        return guid;
    }

    /**
     * 获取网络提供商。如果获取失败返回"-"
     */
    public static final String getNetworkOperator(Context context) {
        String operator = null;
        // A null context returns null rather than "-"; a manager that is present may still return
        // "".
        if (context == null) {
            return operator;
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                operator = telephonyManager.getNetworkOperator();
            } else {
                operator = "-";
            }
        } catch (Exception e) {
            e.printStackTrace();
            operator = "-";
        }

        return operator;
    }

    /**
     * 获取系统语言,如果获取失败,返回"-"
     */
    public static final String getLanguage(Context context) {
        // The language comes from the default Locale; a null context or an empty language gives
        // "-".
        String val = "-";
        if (context != null) {
            try {
                Locale loc = Locale.getDefault();
                val = loc.getLanguage();
                if (TextUtils.isEmpty(val)) {
                    val = "-";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return val;
    }

    /**
     * 获取屏幕尺寸。格式为:"height*width".<br>
     * 如果获取失败，默认为"480*800"
     */
    public static final String getScreenSize(Context context) {
        // Both branches put the shorter side first on a normal screen: a portrait 1080x1920
        // display and its landscape form both give "1080*1920"; undefined orientation takes the
        // portrait branch.
        int width = 800;
        int height = 480;
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int orientation = context != null ? context.getResources().getConfiguration().orientation
                    : Configuration.ORIENTATION_UNDEFINED;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    width = dm.widthPixels;
                    height = dm.heightPixels;
                } else {
                    width = dm.heightPixels;
                    height = dm.widthPixels;
                }
            }
        }

        return height + "*" + width;
    }

    /**
     * 获取设备号。对于部分设备可能获取不到，此时调用generateUuid()生成 <br>
     */
    private static final String getTelephonyId(Context context) {
        // A null context returns "" and skips the UUID fallback.
        String deviceId = "";
        if (context == null) {
            return deviceId;
        }

        String telephonyId = "";
        try {
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneMgr != null) {
                telephonyId = phoneMgr.getDeviceId();
            }
            // The device id is copied before the fallback runs, so an exception from a later step
            // still leaves this value.
            deviceId = telephonyId;

            // An empty device id reuses a saved generated id or creates and saves one.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = AppUtil.getStringPref(context, "BelugaBoost_Droid", "generate_device_id");
                if (TextUtils.isEmpty(deviceId)) {

                    deviceId = generateUuid();
                    AppUtil.putStringPref(context, "BelugaBoost_Droid", "generate_device_id", deviceId);
                }
            }

        } catch (Exception e) {
            // If the telephony call throws, for example without phone-state permission, the result
            // is the empty telephonyId and no UUID is generated.
            deviceId = telephonyId;
            e.printStackTrace();
        }

        return deviceId;
    }

}
