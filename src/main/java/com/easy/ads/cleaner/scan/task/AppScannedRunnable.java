/*
 * Posted to the main thread by ScanTask.onAppScanning to report progress for one app, with its
 * index and the app count captured at posting time.
 */
package com.easy.ads.cleaner.scan.task;

import com.easy.ads.cleaner.scan.model.AppInfo;

final class AppScannedRunnable implements Runnable {
  final ScanTask task;
  private final AppInfo app;
  private final int index;
  private final int total;
	
	
	
	AppScannedRunnable(ScanTask task, AppInfo app, int index, int total) {
        super();
        this.task = task;
        this.app = app;
        this.index = index;
        this.total = total;
    }

    @Override
	public final void run() {
		// The listener is read when run executes, so if release clears it first, the call is
		// dropped silently.
		if (task.listener!=null) {
			task.listener.onAppScanned(app, index, total);
		}
	}
	
}
