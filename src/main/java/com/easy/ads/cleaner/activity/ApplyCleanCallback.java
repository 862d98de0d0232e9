/*
 * Once cleaning finishes, asks to uninstall each app in the list given at construction, one
 * request per ScanCategory, in list order.
 */
package com.easy.ads.cleaner.activity;

import com.easy.ads.cleaner.helper.CleanCallback;
import com.easy.ads.cleaner.scan.model.ScanCategory;
import com.easy.ads.cleaner.e.AppInfo;

import java.util.Iterator;
import java.util.List;

final class ApplyCleanCallback implements CleanCallback {

	final AppListActivity activity;

	private final List items;

	ApplyCleanCallback(AppListActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final void onCleaned() {
		// Every element must be a ScanCategory; any other type fails the cast.
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			ScanCategory category = (ScanCategory) iterator.next();
			AppInfo.uninstallApp(activity, category.app.getPackageName());
		}
	}
}
