/*
 * Static helpers that query the package manager for the app's label and version names, and launch
 * the system uninstall screen for a given package.
 */
package com.easy.ads.cleaner.e;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public final class AppInfo {
	/**
	 * Returns "" when the lookup fails, and returns the package name when the label loads as
	 * empty.
	 */
	public static String getAppName(Context context){
		PackageManager pkgManager = context.getPackageManager();
		String label = "";
        try {
            ApplicationInfo ai = pkgManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            label = ai.loadLabel(pkgManager).toString();
            if(TextUtils.isEmpty(label)){
            	label = ai.packageName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
        return label;
	}
	
	
	/**
	 * Looks up any installed package by name; an unknown package is caught and yields "".
	 */
	public static String getVersionName(Context context, final String pkg){
		String version = "";
    	try {
    		PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkg, 0);
    		if (pkgInfo != null) {
    			version = pkgInfo.versionName;
    		}
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	return version;
    }
	
	public static String getCurrentVersionName(Context context){
		return getVersionName(context, context.getPackageName());
	}
	
	/**
	 * True only means the delete activity started without throwing, not that the package was
	 * removed, since the user still confirms in the system screen.
	 */
	public static boolean uninstallApp(Context context, String packageName){
    	boolean res = false;
		// Builds a "package:<name>" URI, the form ACTION_DELETE expects to pick the target app.
		Uri uri = Uri.fromParts("package", packageName, null);
	    Intent intent = new Intent(Intent.ACTION_DELETE, uri);
	    try {
			context.startActivity(intent);
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return res;
    }
}
