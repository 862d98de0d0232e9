package com.easy.ads.cleaner.scan.task;

/**
 * 加载完成通知任务
 * */
final class RulesLoadedRunnable implements Runnable {
	final ScanTask task;
	private final int count;

	RulesLoadedRunnable(ScanTask task, int count) {
		super();
		this.task = task;
		this.count = count;
	}


	@Override
	public final void run() {
		if (task.listener != null) {
			task.listener.onRulesLoaded(count);
		}
	}
}
