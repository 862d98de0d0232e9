/*
 * Robolectric tests of the home screen and of what its menu opens. Each test checks that the
 * package's launcher intent leads to home, then starts home fresh. tearDown resets the shared
 * singletons so the next Application starts them anew. menu opens the popup through the title
 * bar's right button, and tap clicks one row and returns the activity that row started, or null.
 */
package com.easy.ads.cleaner.activity;

import static com.easy.ads.cleaner.activity.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easy.ads.cleaner.d.ChannelHelper;
import com.easy.cleaner.ads.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private HomeActivity home;

    @Before
    public void launch() {
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity, so this checks
        // that the manifest names HomeActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.easy.cleaner.ads");
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        home = startHome();
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    /** Opens the menu with the title bar's right button and taps a row. */
    private ListView menu() {
        home.findViewById(R.id.title_btn_right).performClick();
        // Robolectric records the most recent popup window shown in the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView().findViewById(R.id.pop_list);
    }

    private Intent tap(int row) {
        ListView menu = menu();
        // performItemClick needs a row view, which is built here from the adapter; the position
        // and the id are both the row index.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        // Null when the row started no activity, as with about.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startShowsTitleBarScanButtonAndTips() {
        assertEquals(home.getString(R.string.app_name), ((TextView) home.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.title_btn_right).getVisibility());
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.title_btn_back).getVisibility());
        assertEquals(home.getString(R.string.scan), home.scanButton.getText().toString());
        assertEquals(View.GONE, home.scanningInfo.getVisibility());

        // Tips on first start: the whole text plus exactly one colour span, which covers the
        // highlighted phrase.
        Spanned tips = (Spanned) home.bottomTips.getText();
        assertEquals(home.getString(R.string.scan_origin_tips), tips.toString());
        ForegroundColorSpan[] spans = tips.getSpans(0, tips.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(home.getString(R.string.scan_origin_tips_spannable_str),
                tips.subSequence(tips.getSpanStart(spans[0]), tips.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void channelNameComesFromTheManifest() {
        // The manifest's meta-data names the official channel.
        assertEquals("official", ChannelHelper.getChannelName(home));
        // A manifest with no meta-data at all gets the default channel.
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).applicationInfo.metaData = null;
        assertEquals("easy_ads_cleaner_play", ChannelHelper.getChannelName(home));
    }

    @Test
    public void menuShowsFiveRowsWithIconAndTitle() {
        ListView menu = menu();
        // Row order, which the indexes used by tap follow.
        int[] titles = { R.string.rate, R.string.share, R.string.feedback, R.string.terms, R.string.about };
        assertEquals(titles.length, menu.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            assertNotNull(((ImageView) row.findViewById(R.id.menu_icon)).getDrawable());
            assertEquals(home.getString(titles[i]), ((TextView) row.findViewById(R.id.menu_title)).getText().toString());
        }
    }

    @Test
    public void rateShareAndFeedbackRowsStartTheirIntents() {
        // Rate opens this package's store page.
        Intent rate = tap(0);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.easy.cleaner.ads", rate.getDataString());

        // Share sends plain text whose subject and body are built from the app name and the
        // package id.
        Intent share = tap(1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(home.getString(R.string.share_title, home.getString(R.string.app_name)),
                share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(home.getString(R.string.share_body, "com.easy.cleaner.ads"), share.getStringExtra(Intent.EXTRA_TEXT));

        // Feedback wraps a mailto SENDTO in a chooser; the subject carries V1.0.
        Intent chooser = tap(2);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getDataString().startsWith("mailto:" + home.getString(R.string.feed_back_email) + "?subject="));
        assertTrue(mail.getDataString().contains("V1.0"));
    }

    @Test
    public void termsShowPrivacyPageAndBackCloses() {
        Intent terms = tap(3);
        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());
        // Built with the started intent, as the platform would build it.
        TermsActivity activity = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();

        android.webkit.WebView web = (android.webkit.WebView) activity.findViewById(R.id.webview);
        // The page comes from the app's assets; the WebView shows and the error text stays gone.
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.error_msg).getVisibility());
        assertEquals(home.getString(R.string.terms), ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

        // The title bar's back button finishes the screen.
        activity.findViewById(R.id.title_btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersionAndRateOpensStore() {
        // About starts no activity; it shows a dialog with the app's name and version instead.
        assertNull(tap(4));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals(home.getString(R.string.app_name), shadowOf(about).getTitle().toString());
        assertEquals(home.getString(R.string.version, "1.0"), shadowOf(about).getMessage().toString());

        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A dialog button click reaches its listener through a message on the main looper, so the
        // looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.easy.cleaner.ads", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
