/*
 * Callbacks that AdScanManager.scan makes as it runs: scan start, rules loaded, the app and result
 * lists when it creates them, then each app scanned and each ad found with its index. It ends with
 * finished, canceled or paused.
 */
package com.easy.ads.cleaner.adscan;

import com.easy.ads.cleaner.scan.model.AppInfo;
import com.easy.ads.cleaner.scan.model.ScanCategory;

import java.util.List;

public interface ScanProgressListener {
	void onLoaded();
	
	void onAppsLoaded(final List apps);
	
	void onResultList(final List results);
	
	void onScanStart();
	
    void onAppScanning(AppInfo app, int appIndex);
    
    void onAdDetected(ScanCategory cat, int appIndex);
    
    void onFinished();
    
    void onCanceled();
    
    void onPaused(int appIndex);
}
