/*
 * Posted on the main thread when scanning starts, but run does nothing, so ScanListener gets no
 * start callback.
 */
package com.easy.ads.cleaner.scan.task;

final class StartedRunnable implements Runnable {

    StartedRunnable(ScanTask task) {
        super();
        this.task = task;
    }

    final ScanTask task;


    @Override
    public final void run() {
    }
}
