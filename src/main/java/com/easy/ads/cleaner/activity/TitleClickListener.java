/*
 * Routes title-bar clicks by view id to AbstractTitleActivity. The back button calls
 * onBackClicked, the right button calls onRightClicked with that view, and other ids are ignored.
 */
package com.easy.ads.cleaner.activity;

import android.view.View;

import com.easy.cleaner.ads.R;

final class TitleClickListener implements View.OnClickListener{

	final AbstractTitleActivity activity;

	TitleClickListener(AbstractTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_btn_back) {
			activity.onBackClicked();
		} else if (id == R.id.title_btn_right) {
			activity.onRightClicked(v);
		}
		
	}
}
