/*
 * Supplies the five rows of HomeActivity's pop-up menu. Each row pairs a drawable with a string
 * resource, held in two parallel lists that the constructor fills. getView inflates menu_pop_item
 * through the activity's inflater, reuses convertView when one is given, and binds the pair at the
 * row's position.
 */
package com.easy.ads.cleaner.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cleaner.ads.R;

import java.util.ArrayList;
import java.util.List;

final class MenuAdapter extends BaseAdapter {

    /**
     * This list runs parallel to titleIds: index i in each list describes the same row, so both
     * must be changed together.
     */
    List iconIds = new ArrayList(5);
    List titleIds = new ArrayList(5);

    public MenuAdapter(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
        // The order of these adds fixes the row order: rate, share, feedback, terms, about.
        iconIds.add(R.drawable.ic_rate);
        iconIds.add(R.drawable.ic_share);
        iconIds.add(R.drawable.ic_feedback);
        iconIds.add(R.drawable.ic_terms);
        iconIds.add(R.drawable.ic_about);
        titleIds.add(R.string.rate);
        titleIds.add(R.string.share);
        titleIds.add(R.string.feedback);
        titleIds.add(R.string.terms);
        titleIds.add(R.string.about);
    }

    final HomeActivity homeActivity;

    @Override
    public int getCount() {
        return iconIds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the icon resource id rather than the title, and the position doubles as the row
        // id.
        return iconIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only new rows are inflated. Recycled rows are rebound below, so every view field must be
        // set on each call.
        if (view == null) {
            view = homeActivity.inflater.inflate(
                    R.layout.menu_pop_item, parent, false);
        }
        final ImageView icon = (ImageView) view
                .findViewById(R.id.menu_icon);
        final TextView title = (TextView) view
                .findViewById(R.id.menu_title);
        // The lists are raw, so the boxed Integer ids are cast back before use.
        icon.setImageResource((Integer) iconIds.get(position));
        title.setText((Integer) titleIds.get(position));
        return view;
    }
}
