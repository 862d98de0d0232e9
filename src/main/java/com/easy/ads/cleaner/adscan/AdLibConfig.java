/*
 * Holds the ad-library settings. It is a process-wide singleton with ready, enabled and keyword
 * values, plus static helpers that keep the stored library file version in the default
 * SharedPreferences. AdDataLoader uses isOutdated and saveFileVersion to decide when to copy the
 * bundled file again.
 */
package com.easy.ads.cleaner.adscan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public final class AdLibConfig {
	private boolean ready = false;
	
	private String[] keywords = new String[0];
	
	private boolean enabled = true;
	
	public static boolean debug = false;
	
	private static AdLibConfig INSTANCE = new AdLibConfig();
	
	private AdLibConfig(){}
	
	public static int getFileVersion(Context ctx){
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Defaults to 0 when nothing has been saved, and isOutdated treats 0 as outdated.
		return p.getInt("adlib_file_version", 0);
	}
	
	public static AdLibConfig getInstance(){
		return INSTANCE;
	}
	
	public static void saveFileVersion(Context ctx, int fileVersion){
		final SharedPreferences p = PreferenceManager
		.getDefaultSharedPreferences(ctx);
		final SharedPreferences.Editor edit = p.edit();
		edit.putInt("adlib_file_version", fileVersion);
		// apply() writes asynchronously and exists only from GINGERBREAD on, so older systems fall
		// back to commit().
		boolean async = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
		if(async){
			edit.apply();
		}else{
			edit.commit();
		}
	}
	
	public static boolean isOutdated(Context ctx)
	{
		// For example, a stored 0 is outdated, while a stored 1 or higher is not.
		return 1 > getFileVersion(ctx);
	}
	
	public void setReady(boolean ready){
		this.ready = ready;
	}
	
	public boolean isReady() {
		return ready;
	}
	
	public String[] getKeywords(){
		return keywords;
	}
	
	public boolean isEnabled(){
		return enabled;
	}
}
