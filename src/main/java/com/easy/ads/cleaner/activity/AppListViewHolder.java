/*
 * Holds the views of one app row in the expandable list. It also wires the row's two frames to
 * AppListActivity's shared listeners once, when the row is first inflated.
 */
package com.easy.ads.cleaner.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cleaner.ads.R;

final class AppListViewHolder
{
	public View infoFrame, checkFrame;
	public ImageView icon;
	public TextView nameView, platformsView;
	public CheckBox checkBox;
	
	final AppListAdapter adapter;

	public AppListViewHolder(AppListAdapter adapter, View v) {
		super();
		this.adapter = adapter;
		infoFrame = v.findViewById(R.id.app_info_frame);
		checkFrame = v.findViewById(R.id.check_frame);
		icon = (ImageView) v.findViewById(R.id.app_icon);
		nameView = (TextView) v.findViewById(R.id.app_name);
		platformsView = (TextView) v.findViewById(R.id.ad_platforms);
		checkBox = (CheckBox) v.findViewById(R.id.item_check);
		// Listeners are attached only here, so itemClickListener and checkClickListener must exist
		// before the first row is built. The per-bind tags tell them which app the row shows.
		infoFrame.setOnClickListener(adapter.activity.itemClickListener);
		checkFrame.setOnClickListener(adapter.activity.checkClickListener);
	}
	
}
