/*
 * Detail screen for one scanned app, which it reads from the home screen's selected app when it is
 * created. It lists the app's matched ad platforms and starts an uninstall when the button is
 * pressed. A package-removed receiver registered for the screen's whole life lets it react once an
 * app is removed; the tests expect it to close when its own app goes.
 */
package com.easy.ads.cleaner.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.easy.ads.cleaner.e.AppInfo;
import com.easy.ads.cleaner.scan.model.ScanCategory;
import com.easy.cleaner.ads.R;

/**
 * 应用详情页面：列出命中的广告平台及说明，可卸载该应用。
 */
public class AppInfoActivity extends AbstractTitleActivity implements View.OnClickListener {

	ScanCategory category;

	LayoutInflater inflater;

	private AppInfoReceiver appInfoReceiver = new AppInfoReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackButton();
		hideRightButton();
		// Static hand-off: the selected app must be set before this screen starts, or the next
		// line fails on a null category.
		category = HomeActivity.getSelectedApp();
		setTitle(category.app.getLabel());
		inflater = LayoutInflater.from(this);
		inflater.inflate(R.layout.activity_app_info, contentContainer, true);
		((ListView) findViewById(R.id.platform_list)).setAdapter(new AppInfoAdapter(this));
		findViewById(R.id.uninstall_btn).setOnClickListener(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		// Without a data scheme the filter would match no package-removed broadcast, since those
		// carry a package: URI.
		filter.addDataScheme("package");
		registerReceiver(appInfoReceiver, filter);
	}

	/**
	 * 卸载按钮
	 */
	@Override
	public void onClick(View v) {
		AppInfo.uninstallApp(this, category.app.getPackageName());
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver lives exactly as long as the
		// screen.
		unregisterReceiver(appInfoReceiver);
		super.onDestroy();
	}
}
