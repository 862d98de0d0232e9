/*
 * Caches the name and description text views of one rule row, so AppInfoAdapter can refill a
 * recycled row directly.
 */
package com.easy.ads.cleaner.activity;

import android.view.View;
import android.widget.TextView;

import com.easy.cleaner.ads.R;

final class AppInfoViewHolder
{
	public TextView nameView, descView;
	
	final AppInfoAdapter adapter;

	public AppInfoViewHolder(AppInfoAdapter adapter, View v) {
		super();
		this.adapter = adapter;
		nameView = (TextView) v.findViewById(R.id.platform_name);
		descView = (TextView) v.findViewById(R.id.platform_des);
	}
	
}
