/*
 * Toggles the selection of the app whose ScanCategory is the clicked frame's tag. It then mirrors
 * the new state in that frame's checkbox and has AppListActivity rebuild its groups.
 */
package com.easy.ads.cleaner.activity;

import android.view.View;
import android.widget.CheckBox;

import com.easy.ads.cleaner.scan.model.ScanCategory;
import com.easy.cleaner.ads.R;

final class CheckClickListener implements View.OnClickListener{

	final AppListActivity activity;

	CheckClickListener(AppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Object tag = v.getTag();
		if (tag != null && tag instanceof ScanCategory) {
			ScanCategory category = (ScanCategory) tag;
			category.app.setSelected(!category.app.isSelected());
			// The checkbox is looked up inside the clicked view, so it must be a descendant of the
			// check frame.
			CheckBox checkBox = (CheckBox) v.findViewById(R.id.item_check);
			checkBox.setChecked(category.app.isSelected());
			activity.refreshGroups();
		}
	}
}
