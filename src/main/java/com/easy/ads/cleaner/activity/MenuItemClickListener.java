/*
 * Handles the home popup menu. The popup is dismissed first, then the tapped row index picks rate,
 * share, feedback mail, terms or the rating helper. The index order must match the rows of the
 * menu list, and any index above 4 does nothing.
 */
package com.easy.ads.cleaner.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.easy.ads.cleaner.helper.RateHelper;
import com.easy.ads.cleaner.e.AppInfo;
import com.easy.cleaner.ads.R;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {

	final HomeActivity home;

	MenuItemClickListener(HomeActivity home) {
		this.home = home;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {

		// Dismissed before acting so the popup does not stay over the screen being opened.
		if (home.menuPopup != null && home.menuPopup.isShowing())
			home.menuPopup.dismiss();

		switch (index) {
		// rate us
		case 0:
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// A market URI opens the store listing for this app's own package; with no
				// handler, the exception is only logged.
				intent.setData(Uri.parse("market://details?id=" + home.getPackageName()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				home.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

			break;

		// share
		case 1:

			try {
				// Title and body are formatted from resources with the app name and the package
				// name.
				String title = home.getString(R.string.share_title, AppInfo.getAppName(home));
				String body = home.getString(R.string.share_body, home.getPackageName());
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				intent.putExtra(Intent.EXTRA_TEXT, body);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				home.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

			break;

		// send feedback
		case 2:

			try {
				// Builds a mailto URI with encoded subject and body parts, as address then
				// "?subject=" then "&body="; the subject ends with " V" and the current version
				// name.
				String mailto = "mailto:" + home.getString(R.string.feed_back_email);
				String subject = "?subject=" + Uri.encode(String.format(home.getString(R.string.feed_back_subject), home.getString(R.string.app_name)) + " V" + AppInfo.getCurrentVersionName(home));
				String body = "&body=" + Uri.encode(home.getString(R.string.feed_back_extra_text));
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse(mailto + subject + body));
				// Any exception here, not only a missing handler, is caught and logged.
				home.startActivity(Intent.createChooser(intent, "Share " + AppInfo.getAppName(home)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;


		// terms
		case 3:
			// Terms slides in from the right, mirroring the exit animation TermsActivity plays on
			// finish.
			home.startActivity(new Intent(home, TermsActivity.class));
			home.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		case 4:
			RateHelper.rate(home);
			break;
		}
	}
}
