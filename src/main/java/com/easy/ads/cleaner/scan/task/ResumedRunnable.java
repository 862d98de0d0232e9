package com.easy.ads.cleaner.scan.task;

final class ResumedRunnable implements Runnable {

  ResumedRunnable(ScanTask task) {
    super();
    this.task = task;
  }

  final ScanTask task;


  @Override
  public final void run() {
    if (task.listener != null) {
      ScanListener listener = task.listener;
    }
  }
}
