/*
 * Builds the list of apps to scan. It asks the PackageManager for every activity that answers a
 * MAIN/LAUNCHER intent, passes each one through isScannable, and wraps the ones that pass as
 * AppInfo objects carrying their ResolveInfo. The filter reads AdLibConfig on every call, so its
 * enabled flag, keyword list and debug flag decide which packages appear.
 */
package com.easy.ads.cleaner.adscan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.easy.ads.cleaner.io.Logger;
import com.easy.ads.cleaner.scan.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描应用加载类</br>
 * 从系统中加载可扫描应用列表
 * */
public final class AppScanner {

    /**
     * 从系统中拉取已安装的可启动应用
     *
     * @param context 调用线程上下文
     * @return 返回可扫描的应用列表
     */
    public static List loadLaunchableApps(Context context) {
        // Stays null when context is null, so callers must handle a null list as well as an empty
        // one.
        List result = null;
        if (context != null) {
            Logger.logDebug("[ScanAppLoader]:getScanList() start");
            final PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            final List<ResolveInfo> launchableActivityList = packageManager.queryIntentActivities(intent, 0);

            // Sized to the raw query result. A package with several launcher activities yields one
            // AppInfo per activity, so the same package can appear more than once.
            result = new ArrayList(launchableActivityList.size());
            for (ResolveInfo ri : launchableActivityList) {
                if (isScannable(context, ri)) {
                    AppInfo app = new AppInfo(context, ri.activityInfo.packageName);
                    app.setResolveInfo(ri);
                    result.add(app);

                    Logger.logDebug("[ScanAppLoader]:" + app.getPackageName());
                }
            }
            Logger.logDebug("[ScanAppLoader]:getScanList() end : apps=" + result.size());
        }
        return result;
    }


    private static boolean isScannable(Context context, ResolveInfo ri) {
        if (ri != null && context != null) {
            String pkgName = ri.activityInfo.packageName;
            // When the config is enabled, the calling app's own package is skipped.
            if (AdLibConfig.getInstance().isEnabled() && context.getPackageName().equals(pkgName)) {
                return false;
            }
            // A package is excluded only when its name equals a keyword exactly; a shared prefix
            // is not enough.
            for (int i = 0; i < AdLibConfig.getInstance().getKeywords().length; i++) {
                String key = AdLibConfig.getInstance().getKeywords()[i];
                if (pkgName.equals(key)) {
                    return false;
                }
            }

            // Outside debug mode only apps without FLAG_SYSTEM pass; in debug mode system apps are
            // included too.
            if (!AdLibConfig.debug) {
                if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }
}
