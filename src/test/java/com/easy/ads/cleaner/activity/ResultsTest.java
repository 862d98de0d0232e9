/*
 * Robolectric tests of the results and detail screens after a real scan. Setup installs a
 * high-risk, a low-risk and a clean app, scans from home, pauses home, and builds the results
 * screen from the intent that the end of the scan started. Helpers build fresh group and row views
 * from the adapter. They also send package-removed broadcasts and idle the main looper so that
 * receivers run.
 */
package com.easy.ads.cleaner.activity;

import static com.easy.ads.cleaner.activity.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.ads.cleaner.scan.model.ScanCategory;
import com.easy.cleaner.ads.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    private ActivityController<HomeActivity> home;
    private AppListActivity list;

    @Before
    public void scanThenOpenResults() throws Exception {
        installHighLowAndClean();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        scan(home.get());
        // Paused as it would be once the results screen covers it; the removal test later resumes
        // it to read its tips.
        home.pause();
        Intent results = shadowOf(home.get()).getNextStartedActivity();
        list = Robolectric.buildActivity(AppListActivity.class, results).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    private View row(int group, int child) {
        // A null convertView and a new parent give a freshly inflated row on each call; checked
        // state lives in the app, not in the view.
        return list.adapter.getChildView(group, child, false, null, new FrameLayout(list));
    }

    private String groupTitle(int group) {
        View view = list.adapter.getGroupView(group, true, null, new FrameLayout(list));
        return ((TextView) view.findViewById(R.id.group_title)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void removed(String pkg) {
        list.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultsGroupAppsByRiskWithTheirPlatforms() {
        ExpandableListView view = (ExpandableListView) list.findViewById(R.id.app_list);
        // Mid has no apps and gets no group, so index 1 is low; each title is the level text
        // followed by the count in brackets.
        assertEquals(2, list.adapter.getGroupCount());
        assertTrue(view.isGroupExpanded(0) && view.isGroupExpanded(1));
        assertEquals(list.getString(R.string.high_risk) + "(1)", groupTitle(0));
        assertEquals(list.getString(R.string.low_risk) + "(1)", groupTitle(1));

        View game = row(0, 0);
        assertEquals("Game", text(game, R.id.app_name));
        assertEquals("Airpush", text(game, R.id.ad_platforms));
        // No app is selected after a scan.
        assertFalse(((CheckBox) game.findViewById(R.id.item_check)).isChecked());
        assertEquals("Notes", text(row(1, 0), R.id.app_name));
        assertEquals("AdMob", text(row(1, 0), R.id.ad_platforms));

        list.findViewById(R.id.title_btn_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void cleanUninstallsOnlyTheCheckedApps() {
        View clean = list.findViewById(R.id.clean_btn);
        // With nothing checked, clean starts no activity.
        clean.performClick();
        assertNull(shadowOf(list).getNextStartedActivity());

        for (int group = 0; group < 2; group++) {
            View row = row(group, 0);
            // The check click selects the app behind the row, which is what the clean button
            // collects.
            row.findViewById(R.id.check_frame).performClick();
            assertTrue(((CheckBox) row.findViewById(R.id.item_check)).isChecked());
        }
        clean.performClick();

        Set<String> uninstalled = new HashSet<>();
        // Drains every started intent; each must be a delete of package:name, and a set makes the
        // check independent of order.
        for (Intent started; (started = shadowOf(list).getNextStartedActivity()) != null;) {
            assertEquals(Intent.ACTION_DELETE, started.getAction());
            uninstalled.add(started.getDataString());
        }
        assertEquals(new HashSet<>(Arrays.asList("package:" + HIGH, "package:" + LOW)), uninstalled);
    }

    @Test
    public void uninstalledAppsLeaveTheResultsUntilNoneIsLeft() {
        // A package that only starts with LOW's name matches no result, so both groups stay.
        removed(LOW + ".other");
        assertEquals(2, list.adapter.getGroupCount());

        // Removing LOW empties the low group, which then drops out, leaving high at position 0.
        removed(LOW);
        assertEquals(1, list.adapter.getGroupCount());
        assertEquals(list.getString(R.string.high_risk) + "(1)", groupTitle(0));
        assertFalse(list.isFinishing());

        // The last removal finishes the list, which stops the scan, so home on resume shows the
        // empty-result tips and no scanning info.
        removed(HIGH);
        assertTrue(list.isFinishing());
        home.resume();
        // findViewById on a view that has the id returns the view itself, so this reads the text
        // of bottomTips.
        assertEquals(list.getString(R.string.scan_empty_tips), text(home.get().bottomTips, R.id.bottom_tips));
        assertEquals(View.GONE, home.get().scanningInfo.getVisibility());
    }

    @Test
    public void detailListsPlatformsAndClosesWhenItsAppIsRemoved() {
        // The info frame of the first high-risk row opens the detail screen for the game app.
        row(0, 0).findViewById(R.id.app_info_frame).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(AppInfoActivity.class.getName(), open.getComponent().getClassName());
        AppInfoActivity detail = Robolectric.buildActivity(AppInfoActivity.class, open).setup().get();

        // The title bar shows the app's label.
        assertEquals("Game", text(detail.findViewById(android.R.id.content), R.id.title_text));
        ListView platforms = (ListView) detail.findViewById(R.id.platform_list);
        assertEquals(1, platforms.getAdapter().getCount());
        View item = platforms.getAdapter().getView(0, null, platforms);
        assertEquals("Airpush", text(item, R.id.platform_name));
        assertEquals("Push notification and icon ads that show outside the app.", text(item, R.id.platform_des));

        // Uninstall starts a delete for this app's package.
        detail.findViewById(R.id.uninstall_btn).performClick();
        assertEquals("package:" + HIGH, shadowOf(detail).getNextStartedActivity().getDataString());

        removed(LOW + ".other");
        assertFalse(detail.isFinishing());
        // Removing the shown app closes the detail screen and drops the app from the scan task,
        // leaving only LOW.
        removed(HIGH);
        assertTrue(detail.isFinishing());
        assertEquals(1, HomeActivity.getScanTask().getAllResults().size());
        assertEquals(LOW, ((ScanCategory) HomeActivity.getScanTask().getAllResults().get(0)).app.getPackageName());
    }
}
