/*
 * UI-side callbacks that ScanTask delivers on the main thread through the small runnables it
 * posts.
 */
package com.easy.ads.cleaner.scan.task;

import com.easy.ads.cleaner.scan.model.AppInfo;
import com.easy.ads.cleaner.scan.model.ScanCategory;

public interface ScanListener {
		void onAppsLoaded(int count);
		void onCategoryFound(ScanCategory c);
		void onAppScanned(AppInfo app, int index, int total);
		void onFinished();
		void onCancelled();
}
