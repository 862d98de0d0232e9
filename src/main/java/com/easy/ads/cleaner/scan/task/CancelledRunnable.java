/*
 * Main-thread callback posted by ScanTask on cancel; it forwards to onCancelled only while the
 * listener is still set.
 */
package com.easy.ads.cleaner.scan.task;

/**
 * 取消完成通知任务
 * */
final class CancelledRunnable implements Runnable {
	final ScanTask task;
	
	
	CancelledRunnable(ScanTask task) {
        super();
        this.task = task;
    }


    @Override
	public final void run() {
		if (task.listener!=null) {
			task.listener.onCancelled();
		}
	}
}
