/*
 * Holds one scan task; running it has no effect on it.
 */
package com.easy.ads.cleaner.scan.task;

final class PausedRunnable implements Runnable {
	final ScanTask task;
	
	
	PausedRunnable(ScanTask task) {
        super();
        this.task = task;
    }


    @Override
    public final void run() {
	}
}
