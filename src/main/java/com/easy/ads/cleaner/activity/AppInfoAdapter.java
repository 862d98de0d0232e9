/*
 * Feeds the rule list of the category held by AppInfoActivity into a list view, one row per rule
 * showing its name and description. Each row keeps an AppInfoViewHolder in its tag so recycled
 * rows are filled without new view lookups.
 */
package com.easy.ads.cleaner.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.easy.ads.cleaner.scan.model.Rule;
import com.easy.cleaner.ads.R;

import java.util.ArrayList;
import java.util.List;

final class AppInfoAdapter extends BaseAdapter{
	final AppInfoActivity activity;

	List items;

	public AppInfoAdapter(AppInfoActivity activity) {
		super();
		this.activity = activity;

		// The list reference is taken once here, so a later reassignment of category.rules is not
		// seen; a null category or null rules gives an empty list and a count of zero.
		if (activity.category != null) items = activity.category.rules;

		if (items == null) items = new ArrayList();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public final long getItemId(int id) {
		return id;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated and given a holder only when no recycled view is offered; a recycled
		// view already carries its holder.
		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.appinfo_list_item, parent, false);
			AppInfoViewHolder holder = new AppInfoViewHolder(this, convertView);
			convertView.setTag(holder);
		}

		AppInfoViewHolder holder = (AppInfoViewHolder) convertView.getTag();

		Rule rule = (Rule) items.get(position);
		holder.nameView.setText(rule.name);
		holder.descView.setText(rule.description);

		return convertView;
	}

}
