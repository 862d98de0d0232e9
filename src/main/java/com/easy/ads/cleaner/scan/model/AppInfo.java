/*
 * Holds one candidate app for scanning. The constructor resolves its ApplicationInfo once through
 * the PackageManager, and the label and icon are loaded lazily from it and cached. Callers set the
 * selected flag and the ResolveInfo, which are only stored here.
 */
package com.easy.ads.cleaner.scan.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.lang.ref.SoftReference;

/**
 * 待扫描应用的信息：包名、名称、图标及选中状态。
 */
public final class AppInfo {

	/**
	 * A soft reference lets the icon drawable be reclaimed under memory pressure; getIcon reloads
	 * it when the reference has been cleared.
	 */
	private SoftReference iconRef;

	private String label;

	private ApplicationInfo appInfo;

	private PackageManager packageManager;

	private boolean enabled = true;

	private boolean selected;

	// 应用包名
	private final String packageName;

	private ResolveInfo resolveInfo;


	public AppInfo(Context context, String pkg) {
		super();
		this.packageManager = context.getPackageManager();
		this.packageName = pkg;
		try {
			// If the package is not found, appInfo stays null; getLabel then falls back to the
			// package name and getIcon returns null.
			this.appInfo = packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 获得应用的显示名，无法加载时返回包名
	public final String getLabel() {
		// The label is cached after the first load, but an empty loaded label counts as missing
		// and is reloaded on every call.
		if (TextUtils.isEmpty(label)) {
			if (appInfo != null && packageManager!=null) {
				label = appInfo.loadLabel(packageManager).toString();
			}else{
				label = packageName;
			}
		}
		return label;
	}

	public final void setResolveInfo(ResolveInfo info) {
		this.resolveInfo = info;
	}

	public final void setSelected(boolean s) {
		this.selected = s;
	}

	// 获得应用的包名
	public final String getPackageName() {
		return this.packageName;
	}
	
	// 获得应用的默认图标
	public final Drawable getIcon() {
		Drawable d = null;
		if (iconRef!=null) {
			d = (Drawable) iconRef.get();
		}
		if (d == null) {
			if (appInfo!=null&&packageManager!=null) {
				d = appInfo.loadIcon(packageManager);
			}
			// Only a non-null drawable is cached, so a failed load is retried on the next call.
			if (d!=null) {
				iconRef = new SoftReference(d);
			}
		}
		return d;
	}
	
	public final ApplicationInfo getAppInfo() {
		return this.appInfo;
	}
	
	// 获得应用是否已经被选中
	public final boolean isSelected() {
		return this.selected;
	}

}
