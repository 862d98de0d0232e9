/*
 * Main-thread callback posted by ScanTask.onFinished; it forwards to onFinished only while the
 * listener is still set.
 */
package com.easy.ads.cleaner.scan.task;

final class FinishedRunnable implements Runnable {
	
	
	
	FinishedRunnable(ScanTask task) {
        super();
        this.task = task;
    }

	final ScanTask task;

	@Override
	public final void run() {
		if (task.listener!=null) {
			task.listener.onFinished();
		}
	}
}
