/*
 * One animation tick for ScanView, reposted every 100 ms while scanning.
 */
package com.easy.ads.cleaner.view;

final class ScanRunnable implements Runnable {
	final ScanView scanView;

	ScanRunnable(ScanView sv) {
		scanView = sv;
	}

	@Override
	public final void run() {
		// A full turn spans 2000 ms, so 20 ticks of 100 ms; elapsed wraps to 0 at 2000.
		scanView.progress = scanView.interpolator
				.getInterpolation(scanView.elapsed / 2000.0F);
		scanView.invalidate();
		scanView.elapsed = scanView.elapsed + 100;
		if (scanView.elapsed >= 2000) {
			scanView.elapsed = 0;
		}
		if (scanView.scanning) {
			scanView.handler.postDelayed(this, 100L);
		}
	}

}
