/*
 * Holds one scan task; running it changes nothing.
 */
package com.easy.ads.cleaner.scan.task;

final class LoadedRunnable implements Runnable {

  LoadedRunnable(ScanTask task) {
    super();
    this.task = task;
  }

  final ScanTask task;


  @Override
  public final void run() {
  }
}
