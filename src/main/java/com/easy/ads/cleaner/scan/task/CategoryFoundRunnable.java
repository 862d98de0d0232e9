/*
 * Delivers one detected ScanCategory to the listener on the main thread; ScanTask.onAdDetected
 * posts it.
 */
package com.easy.ads.cleaner.scan.task;

import com.easy.ads.cleaner.scan.model.ScanCategory;

/**
 * 通知扫描结果
 * */
final class CategoryFoundRunnable implements Runnable {

	final ScanTask task;

	private final ScanCategory category;

	private final int index;

	CategoryFoundRunnable(ScanTask task, ScanCategory c, int index) {
		super();
		this.task = task;
		this.category = c;
		this.index = index;
	}

	@Override
	public final void run() {

		// The listener is checked at run time, so results posted before release are dropped once
		// it is cleared.
		if (task.listener != null) {
			task.listener.onCategoryFound(category);
		}
	}

}
