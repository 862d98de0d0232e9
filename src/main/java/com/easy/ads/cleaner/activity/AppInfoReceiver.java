/*
 * Watches package broadcasts for the app shown in AppInfoActivity. When the package in the intent
 * data matches that app, it is dropped from the stored scan results and the screen closes.
 */
package com.easy.ads.cleaner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easy.ads.cleaner.e.Logger;

final class AppInfoReceiver extends BroadcastReceiver{

	final AppInfoActivity activity;

	AppInfoReceiver(AppInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		String packageName = intent.getDataString();

		if (!TextUtils.isEmpty(packageName)) {
			// The data string reads "package:" followed by the name, so stripping that prefix
			// leaves the bare package name to compare.
			packageName = packageName.replace("package:", "");
			Logger.log("AppInfoActivity" , "pkg="+packageName+", detail="+activity.category.app.getPackageName());
			if(activity.category.app.getPackageName().equals(packageName)){
				HomeActivity.removeScannedApp(packageName);
				activity.finish();
			}
		}
	}
}
