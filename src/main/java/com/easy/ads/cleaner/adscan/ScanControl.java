/*
 * A pair of volatile flags that AdScanManager.scan polls between steps. Setting either flag to
 * true clears the other, and both setters are synchronized, so cancel and pause are never set at
 * the same time.
 */
package com.easy.ads.cleaner.adscan;

public final class ScanControl {
	private volatile boolean canceled;
	private volatile boolean paused;
	
	public ScanControl(){
		setCanceled(false);
		setPaused(false);
	}
	
	public synchronized void setCanceled(final boolean canceled) {
		this.canceled = canceled;
		if (canceled) {
			paused = false;
		}
	}

	public boolean isCanceled() {
		return canceled;
	}

	public synchronized void setPaused(final boolean paused) {
		this.paused = paused;
		if (paused) {
			canceled = false;
		}
	}

	public boolean isPaused() {
		return paused;
	}
}
