/*
 * Base screen that inflates a shared title-bar layout and gives subclasses a container for their
 * own content. Subclasses must call super.onCreate before inflating into contentContainer or using
 * the show and hide methods, because those fields are only set there. Both title buttons share one
 * listener built with this activity. onBackClicked finishes by default and onRightClicked does
 * nothing unless overridden.
 */
package com.easy.ads.cleaner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.cleaner.ads.R;
import com.talmetec.BelugaAnalytics;

/**
 * 带标题栏的页面基类：返回按钮、标题和右侧（菜单）按钮，子类把内容加载到 contentContainer 中。
 */
public abstract class AbstractTitleActivity extends Activity {

	protected ViewGroup contentContainer;

	private View backButton, rightButton;

	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		contentContainer = (ViewGroup) findViewById(R.id.content_container);
		titleView = (TextView) findViewById(R.id.title_text);
		backButton = findViewById(R.id.title_btn_back);
		rightButton = findViewById(R.id.title_btn_right);
		TitleClickListener listener = new TitleClickListener(this);
		backButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// Until onCreate has found the title view, a title change only updates the activity's own
		// title; after that it also shows in the bar.
		if (titleView != null)
			titleView.setText(title);
	}

	protected final void showBackButton() {
		backButton.setVisibility(View.VISIBLE);
	}

	protected final void hideBackButton() {
		// INVISIBLE rather than GONE, so the hidden button keeps its space in the layout.
		backButton.setVisibility(View.INVISIBLE);
	}

	protected final void showRightButton() {
		rightButton.setVisibility(View.VISIBLE);
	}

	protected final void hideRightButton() {
		rightButton.setVisibility(View.INVISIBLE);
	}

	protected void onBackClicked() {
		finish();
	}

	protected void onRightClicked(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics resumes after the platform and pauses before it, so its tracked span lies
		// within the activity's resumed period.
		BelugaAnalytics.onResume();
	}

	@Override
	protected void onPause() {
		BelugaAnalytics.onPause();
		super.onPause();
	}
}
