/*
 * Carries an app count to a scan task's listener; the listener is read at run time, so if none is
 * set then, nothing happens.
 */
package com.easy.ads.cleaner.scan.task;

/**
 * 加载完成通知任务
 * */
final class AppsLoadedRunnable implements Runnable {
	final ScanTask task;
	private final int count;

	AppsLoadedRunnable(ScanTask task, int count) {
		super();
		this.task = task;
		this.count = count;
	}


	@Override
	public final void run() {
		if (task.listener != null) {
			task.listener.onAppsLoaded(count);
		}
	}
}
