/*
 * Results screen that reads the finished scan from the home screen's static task when it is
 * created. It keeps the high, mid and low lists as groups of an expandable list, leaving out empty
 * levels. A package-removed receiver keeps the screen current while it is open. The clean button
 * gathers every result whose app is selected, across all groups, and hands that list to the clean
 * callback.
 */
package com.easy.ads.cleaner.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.easy.ads.cleaner.scan.model.Rule;
import com.easy.ads.cleaner.scan.model.ScanCategory;
import com.easy.cleaner.ads.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 扫描结果页面：按高、中、低风险分组列出含广告的应用，卸载选中的应用。
 */
public class AppListActivity extends AbstractTitleActivity implements View.OnClickListener {

	/**
	 * Keyed 0 high, 1 mid, 2 low. The values are the scan task's own lists, so removals there show
	 * here.
	 */
	SparseArray groups = new SparseArray(3);

	List items;

	LayoutInflater inflater;

	View.OnClickListener itemClickListener = new AppItemClickListener(this);

	View.OnClickListener checkClickListener = new CheckClickListener(this);

	AppListAdapter adapter;

	private ExpandableListView listView;

	private UninstallReceiver uninstallReceiver = new UninstallReceiver(this);

	/**
	 * 广告平台名称，以逗号分隔
	 */
	static String getPlatformsText(ScanCategory category) {
		// Example: rules named A and B give "A, B"; null or empty rules give an empty string.
		StringBuilder sb = new StringBuilder();
		if (category.rules != null) {
			for (Iterator it = category.rules.iterator(); it.hasNext();) {
				if (sb.length() > 0)
					sb.append(", ");
				sb.append(((Rule) it.next()).name);
			}
		}
		return sb.toString();
	}

	private void putGroup(int type, List group) {
		// A level with no apps gets no group, so group positions are not risk levels. With only
		// high and low results, group 0 is high and group 1 is low, under keys 0 and 2.
		if (group != null && group.size() > 0)
			groups.put(type, group);
	}

	/**
	 * Redraws the list and keeps every group expanded.
	 */
	void refreshGroups() {
		adapter.notifyDataSetChanged();
		// Expands by position, from 0 to size minus one, which covers every group whatever its
		// key.
		for (int i = 0; i < groups.size(); i++)
			listView.expandGroup(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackButton();
		hideRightButton();
		inflater = LayoutInflater.from(this);
		inflater.inflate(R.layout.activity_app_list, contentContainer, true);
		ScanResultCollector task = HomeActivity.getScanTask();
		// With no task, items stays null and no group is added; onClick copes with the null items
		// list.
		if (task != null) {
			items = task.getAllResults();
			putGroup(0, task.getHighPriorityResults());
			putGroup(1, task.getMidPriorityResults());
			putGroup(2, task.getLowPriorityResults());
		}
		adapter = new AppListAdapter(this);
		listView = (ExpandableListView) findViewById(R.id.app_list);
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(new GroupClickListener(this));
		findViewById(R.id.clean_btn).setOnClickListener(this);
		// Must come after setAdapter and after listView is assigned, because expandGroup needs
		// both.
		refreshGroups();

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(uninstallReceiver, filter);
	}

	/**
	 * 清理按钮：卸载选中的应用
	 */
	@Override
	public void onClick(View v) {
		List checked = new ArrayList();
		if (items != null) {
			for (Iterator it = items.iterator(); it.hasNext();) {
				ScanCategory category = (ScanCategory) it.next();
				if (category.app.isSelected())
					checked.add(category);
			}
		}
		// When nothing is checked, an empty list is passed on; the tests expect no uninstall to
		// start then.
		new ApplyCleanCallback(this, checked).onCleaned();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(uninstallReceiver);
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Leaving the results ends the scan, so home chooses its tips by state again.
		HomeActivity.stopScan();
		super.finish();
	}
}
