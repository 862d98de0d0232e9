/*
 * Consumes every group header click by returning true, so a tap never expands or collapses a
 * group.
 */
package com.easy.ads.cleaner.activity;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener{

	final AppListActivity activity;

	GroupClickListener(AppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}
}
