/*
 * Scans installed apps for ad libraries by matching the class names in each app's dex file against
 * platform rules. init creates the singleton on the main thread. scan then loads the rules, which
 * are held by soft references so memory pressure can drop them and force a reload. It fetches the
 * app list if none is given and walks the apps from startIndex, reporting each step to a
 * ScanProgressListener. A ScanControl is polled between steps so the caller can cancel or pause,
 * and a pause reports the index to resume from.
 */
package com.easy.ads.cleaner.adscan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.easy.ads.cleaner.io.Logger;
import com.easy.ads.cleaner.scan.model.AppInfo;
import com.easy.ads.cleaner.scan.model.Rule;
import com.easy.ads.cleaner.scan.model.ScanCategory;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public final class AdScanManager{
	private static AdScanManager instance;
	
	private static AdLibConfig config = AdLibConfig.getInstance();
	
	private SoftReference platformCache;
	
	private SoftReference behaviorCache;
	
	private Context context;
	
	private AdScanManager(Context context)
	{
		this.context = context;
		// Logging follows AdLibConfig's ready flag as it stands when the instance is created.
		Logger.setLogging("AdsClenerLib", config.isReady());
	}
	
	/**
	 * Returns null when the app has no ApplicationInfo, no source path or no matching class.
	 * Otherwise it returns one ScanCategory with every rule that matched an entry. A rule that
	 * matches several classes is passed to addRule once per match.
	 */
	private static ScanCategory scanApp(AppInfo app, SparseArray platforms) throws IOException {
		Logger.logDebug("[ADScanManager]:scan app begin:" + app.getPackageName());
		ApplicationInfo appInfo = app.getAppInfo();
		if (appInfo == null) { return null; }
		
		final String apkPath = appInfo.sourceDir;
		if (TextUtils.isEmpty(apkPath)) { return null; }
		
		ScanCategory retval = null;
		String key = null;
		Rule rule;
		// Opening the dex may throw IOException, and scan treats that as a reason to skip the app.
		DexFile dex = new DexFile(apkPath);
		try {
		final Enumeration<String> entries = dex.entries();
		while (entries.hasMoreElements()) {
			key = entries.nextElement();
			for(int i=0; i< platforms.size(); i++){
				rule = (Rule) platforms.valueAt(i);
				if (rule == null || !rule.matchesKey(key)) { continue; }
				
	            if (retval == null) {
	                retval = new ScanCategory(app);
	            }
	            retval.addRule(rule);
			}
		}
		} finally {
			// The dex is closed in finally, so a failing rule check does not leave it open.
			dex.close();
		}
		
		Logger.logDebug("[ADScanManager]:scan app end:" + app.getPackageName());
		return retval;
	}
	
	public static AdScanManager getInstance(){
		// Returns null until init has run.
		return instance;
	}
	
	public static void init(Context ctx)
	{
		// Only the main thread may call this. Calls after the first keep the existing instance and
		// ignore ctx.
		if(Thread.currentThread() != Looper.getMainLooper().getThread()){
			throw new IllegalArgumentException("ADScanManager only can init in main thread!");
		}else if(instance == null){
			instance = new AdScanManager(ctx);
		}
	}
	
	/**
	 * Synchronized, so loads cannot overlap. While the soft reference still holds the rules it
	 * returns them; otherwise it reloads both maps from the file.
	 */
	private synchronized SparseArray ensureAdsLibraryLoaded() {
		Logger.logDebug("[ADScanManager]:ensureAdsLibraryLoaded()");
		SparseArray platforms = null;
		if (this.platformCache != null) {
			platforms = (SparseArray) platformCache.get();
		}
		if (platforms == null) { 
			Logger.logDebug("[ADScanManager]:load from file start");
			SparseArray behaviors = new SparseArray(16);
			platforms = new SparseArray(60);
			AdDataLoader.load(context, behaviors, platforms);
			// Both caches are replaced together after each load.
			behaviorCache = new SoftReference(behaviors);
			platformCache = new SoftReference(platforms);
			Logger.logDebug("[ADScanManager]:load from file finished");
			
		}
		return platforms;
	}
	
	private static boolean handleCanceled(ScanProgressListener listener, ScanControl control) {
		if (control.isCanceled()) {
			Logger.logDebug("[ADScanManager]:handleCanceled");
			listener.onCanceled();
			return true;
		}

		return false;
	}

	/**
	 * Reports the index so a later scan call can pass it back as startIndex.
	 */
	private static boolean handlePaused(ScanProgressListener listener, ScanControl control, int index) {
		if (control.isPaused()) {
			Logger.logDebug("[ADScanManager]:handlePaused");
			listener.onPaused(index);
			return true;
		}

		return false;
	}
	
    /**
     * Synchronized, so concurrent scans run one after another. Null apps or results lists are
     * created here and handed to the listener through onAppsLoaded and onResultList.
     */
    public synchronized void scan(ScanProgressListener listener,
            ScanControl control, List apps, List results, int startIndex) {
    	listener.onScanStart();
    	if (listener == null || control == null) { return; }
        // A negative start becomes 0. For example, after a pause at index 7 a new call with 7
        // resumes at app 7, which had not been scanned yet.
        startIndex = Math.max(0, startIndex);
        SparseArray platforms = ensureAdsLibraryLoaded();
        listener.onLoaded();
		if (handleCanceled(listener, control)) { return; }
		if (handlePaused(listener, control, startIndex)) { return; }

		if (apps == null) {
			apps = AppScanner.loadLaunchableApps(context);
			listener.onAppsLoaded(apps);
			if (handleCanceled(listener, control)) { return; }
			if (handlePaused(listener, control, startIndex)) { return; }
		}
		
		// apps can still be null here; if so, the scan ends at once.
		if (apps == null) {
			listener.onFinished();
			return;
		}
		if (results == null) {
			results = new ArrayList();
			listener.onResultList(results);
		}

		Logger.logDebug("[ADScanManager]:scan begin");
		AppInfo app = null;
		ScanCategory cat = null;
		for (int i = startIndex; i < apps.size(); i++)
		{
			app = (AppInfo) apps.get(i);
			listener.onAppScanning(app, i);
			// Null entries are reported through onAppScanning and then skipped.
			if(app == null)
			{
				continue;
			}
			
			// Cancel and pause are checked before each app, so a request takes effect between
			// apps, never partway through one.
			if (handleCanceled(listener, control)) { return; }
			if (handlePaused(listener, control, i)) { return; }
			
			try {
				cat = scanApp(app, platforms);
			} catch (IOException e) {
				// An unreadable APK is skipped with no callback.
				continue;
			}
			if (cat == null) { continue; }
            results.add(cat);
            listener.onAdDetected(cat, i);
            Logger.logDebug("[ADScanManager]:detected new ad:" + cat.app.getLabel());
		}
		
		Logger.logDebug("[ADScanManager]:scan end");
		listener.onFinished();
    }
}
