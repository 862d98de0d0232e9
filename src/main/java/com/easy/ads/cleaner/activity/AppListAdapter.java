/*
 * Presents the scan results held by AppListActivity as an expandable list, where activity.groups
 * maps a risk key to a list of ScanCategory entries. Group headers show a risk label with the
 * entry count and a colour bar. Child rows show the app's label, icon, platform text and selection
 * state. Every query reads groups through valueAt and keyAt, so the adapter keeps no copy and
 * shows changes after notifyDataSetChanged.
 */
package com.easy.ads.cleaner.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.easy.ads.cleaner.scan.model.ScanCategory;
import com.easy.cleaner.ads.R;

import java.util.List;

final class AppListAdapter extends BaseExpandableListAdapter{

	final AppListActivity activity;

	AppListAdapter(AppListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		// The group position is an index into groups, not its key; valueAt returns the list at
		// that index.
		return ((List) activity.groups.valueAt(groupPosition)).get(childPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.app_list_item, parent, false);
			AppListViewHolder holder = new AppListViewHolder(this, convertView);
			convertView.setTag(holder);
		}

		ScanCategory category = (ScanCategory) ((List) activity.groups.valueAt(groupPosition)).get(childPosition);
		AppListViewHolder holder = (AppListViewHolder) convertView.getTag();
		holder.nameView.setText(category.app.getLabel());
		holder.platformsView.setText(AppListActivity.getPlatformsText(category));
		holder.icon.setImageDrawable(category.app.getIcon());
		// Both clickable frames get the category as their tag, so the shared item and check
		// listeners know which app was tapped. This has to be done on every bind because rows are
		// recycled.
		holder.infoFrame.setTag(category);
		holder.checkFrame.setTag(category);

		// The checkbox is set from the model on each bind, since a recycled row would otherwise
		// show the previous app's state.
		holder.checkBox.setChecked(category.app.isSelected());

		return convertView;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		return ((List) activity.groups.valueAt(groupPosition)).size();
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return activity.groups.valueAt(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return activity.groups.size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.app_list_group, parent, false);
		}
		TextView value = (TextView) convertView.findViewById(R.id.group_title);
		View tag = convertView.findViewById(R.id.group_tag);
		// Keys 0, 1 and 2 select high, mid and low risk. Any other key gets an empty title, and
		// the colour bar is left as it was.
		int type = activity.groups.keyAt(groupPosition);
		if (type == 0) {
			List group =(List)	activity.groups.get(type);
			if(group!=null){
				// The title is the label followed by the count in parentheses; a key-0 group of 3
				// apps shows the high-risk label and then "(3)".
				value.setText(activity.getString(R.string.high_risk)+"("+group.size()+")");
			}

			tag.setBackgroundColor(activity.getResources().getColor(R.color.high_risk));
		}
		else if (type == 1) {
			List group = (List) activity.groups.get(type);
			if(group!=null){
				value.setText(activity.getString(R.string.mid_risk)+"("+group.size()+")");
			}
			tag.setBackgroundColor(activity.getResources().getColor(R.color.mid_risk));
		}
		else if (type == 2) {
			List group = (List) activity.groups.get(type);
			if(group!=null){
				value.setText(activity.getString(R.string.low_risk)+"("+group.size()+")");
			}
			tag.setBackgroundColor(activity.getResources().getColor(R.color.low_risk));
		}
		else
			value.setText("");

		return convertView;
	}

	@Override
	public final boolean hasStableIds() {
		// Ids are plain positions, so they are not stable when the groups change.
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; taps are handled by the frame listeners set in
		// AppListViewHolder.
		return false;
	}



}
