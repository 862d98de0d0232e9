/*
 * Opens the detail screen for one app row. The clicked view's tag must hold that row's
 * ScanCategory, which is stored as HomeActivity's selected app before AppInfoActivity starts with
 * a slide animation.
 */
package com.easy.ads.cleaner.activity;

import android.content.Intent;
import android.view.View;

import com.easy.ads.cleaner.scan.model.ScanCategory;
import com.easy.cleaner.ads.R;

final class AppItemClickListener implements View.OnClickListener{

	final AppListActivity activity;

	AppItemClickListener(AppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		Object tag = v.getTag();

		// Views without a ScanCategory tag are ignored.
		if (tag != null && tag instanceof ScanCategory) {
			ScanCategory category = (ScanCategory) tag;
			HomeActivity.setSelectedApp(category);
			Intent intent = new Intent(activity, AppInfoActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}
}
