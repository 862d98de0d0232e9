/*
 * Keeps AppListActivity in step when a scanned app is uninstalled. The package is removed from the
 * stored results. Then the screen either closes with the empty state set, or drops an emptied
 * group and refreshes.
 */
package com.easy.ads.cleaner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easy.ads.cleaner.e.Logger;

import java.util.List;

final class UninstallReceiver extends BroadcastReceiver{

	final AppListActivity activity;

	UninstallReceiver(AppListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		String packageName = intent.getDataString();

		if (!TextUtils.isEmpty(packageName)) {
			packageName = packageName.replace("package:", "");
			// UI changes happen only for packages the collector actually removed.
			if (HomeActivity.removeScannedApp(packageName)) {
				Logger.log("AppListActivity", "uninstall:" + packageName);
				if (activity.items != null && activity.items.size() <= 0) { // 不存在任何可清理项了。
					HomeActivity.setState(HomeActivity.STATE_EMPTY);
					activity.finish();
				}
				else {
					if (activity.groups != null) {
						// 移除第一个已空的分组
						int removeIndex = -1;
						for (int i = 0; i < activity.groups.size(); i++) {
							List group = (List) activity.groups.valueAt(i);
							if (group == null || group.size() <= 0) {
								removeIndex = i;
								break;
							}
						}
						if (removeIndex >= 0) {
							int index = activity.groups.keyAt(removeIndex);
							activity.groups.remove(index);
						}
					}
					// refreshGroups runs before notifyDataSetChanged so the adapter reads the
					// updated groups.
					activity.refreshGroups();
					activity.adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
