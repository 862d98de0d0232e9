/*
 * Application entry point that publishes the application context through a static getter and then
 * starts the app's shared services.
 */
package com.easy.ads.cleaner;

import android.app.Application;
import android.content.Context;

import com.easy.ads.cleaner.adscan.AdScanManager;
import com.easy.ads.cleaner.prefs.UpdateTimeStore;
import com.talmetec.BelugaAnalytics;

/**
 * Keeps the application context for the screens and services, and starts the scan manager, the
 * update time store and the analytics on the main thread.
 */
public class ApplicationCore extends Application {

	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the three start-up calls, so they and anything they call can already read
		// getAppContext; before this line it returns null.
		appContext = getApplicationContext();
		AdScanManager.init(appContext);
		UpdateTimeStore.getInstance(appContext);
		BelugaAnalytics.init(appContext);
	}
}
