/*
 * Shows the bundled privacy page from the app's assets in a WebView under the shared title bar. If
 * loading throws, an error text is shown instead. Back closes the screen, which slides out to the
 * right.
 */
package com.easy.ads.cleaner.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.easy.cleaner.ads.R;

public class TermsActivity extends AbstractTitleActivity{

	private TextView errorView;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackButton();
		hideRightButton();
		setTitle(R.string.terms);
		LayoutInflater.from(this).inflate(R.layout.activity_terms, contentContainer, true);
		errorView = (TextView) findViewById(R.id.error_msg);
		webView = (WebView) findViewById(R.id.webview);
		try {
			Uri uri = Uri.parse("file:///android_asset/privacy.html");
			webView.loadUrl(uri.toString());
			// state 0 shows the web view and hides the error; 1 does the reverse; other values
			// change nothing.
			showWebOrError(0);
		} catch (Throwable e) {
			e.printStackTrace();
			showWebOrError(1);
		}
	}

	private void showWebOrError(int state) {
		switch (state) {
		case 0:
			errorView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			break;

		case 1:
			errorView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	protected final void onBackClicked() {
		// onBackPressed ends in finish, which plays the exit animation below.
		super.onBackPressed();
	}

	@Override
	public void finish() {
		super.finish();
		// The transition must follow super.finish to replace the default exit animation.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

}
