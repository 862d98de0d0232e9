/*
 * Builds a dialog titled with the app's name and a version line; its positive button opens the app
 * store page for this package.
 */
package com.easy.ads.cleaner.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.easy.ads.cleaner.e.AppInfo;
import com.easy.cleaner.ads.R;

/**
 * 关于：显示应用名称和版本，评分按钮打开应用商店的详情页。
 */
public final class RateHelper {

	public static void rate(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(AppInfo.getAppName(activity))
				.setMessage(activity.getString(R.string.version, AppInfo.getCurrentVersionName(activity)))
				.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + activity.getPackageName())));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				})
				.show();
	}
}
