/*
 * Runs on the executor thread and calls AdScanManager.scan with the task as progress listener,
 * plus its control token and its saved apps, results and paused index.
 */
package com.easy.ads.cleaner.scan.task;

import com.easy.ads.cleaner.adscan.AdScanManager;

//异步开始任务
final class StartScanRunnable implements Runnable {

    final ScanTask task;

    StartScanRunnable(ScanTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        AdScanManager.getInstance().scan(task, task.cancelToken,
                task.apps, task.results, task.pausedIndex);
    }
}
