package com.easy.ads.cleaner.scan.task;

final class TotalRunnable implements Runnable {
	final ScanTask task;
	
	
	TotalRunnable(ScanTask task) {
        super();
        this.task = task;
    }


    @Override
    public final void run() {
		if (task.listener!=null) {
			ScanListener listener = task.listener;
		}
	}
}
