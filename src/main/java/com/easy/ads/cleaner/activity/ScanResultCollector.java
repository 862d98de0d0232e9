/*
 * Receives callbacks from a ScanTask and turns them into HomeActivity UI updates and result lists.
 * startScan clears old results, releases any earlier task and starts a new one on the activity's
 * executor. Each ScanCategory found goes into allResults and into exactly one of three priority
 * lists, chosen by its maximum level. When the task finishes or is cancelled, the task is released
 * and the activity either shows the empty tips or opens AppListActivity. The getters sort the
 * lists in place with the activity's comparator, and removeResult drops one app from every list.
 */
package com.easy.ads.cleaner.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.easy.cleaner.ads.R;
import com.easy.ads.cleaner.scan.model.AppInfo;
import com.easy.ads.cleaner.scan.model.ScanCategory;
import com.easy.ads.cleaner.scan.task.ScanListener;
import com.easy.ads.cleaner.scan.task.ScanTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ScanResultCollector implements ScanListener {

    public ScanResultCollector(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
        finished = false;
    }

    /**
     * This becomes true in openResultsOrExit, and nothing in this class sets it back to false.
     */
    private boolean finished;

    /**
     * Runs after both normal completion and cancellation, so a cancelled scan that has partial
     * results still opens the list screen.
     */
    private void openResultsOrExit() {
        finished = true;
        homeActivity.removeScanningView();
        // Null and empty are treated alike. The static HomeActivity.state is set to STATE_EMPTY
        // before the tips are shown.
        if (allResults == null || allResults.size() <= 0) {
            HomeActivity.state = HomeActivity.STATE_EMPTY;
            homeActivity.showEmptyTips();
        } else {
            // Navigation is skipped when the activity is already closing.
            if (!homeActivity.isFinishing()) {
                final Intent it = new Intent(homeActivity,
                        AppListActivity.class);
                homeActivity.startActivity(it);
                homeActivity.overridePendingTransition(R.anim.right_in,
                        R.anim.left_out);
            }
        }
    }

    /**
     * The lists are set to null rather than cleared, so a list handed out earlier by a getter
     * keeps its contents.
     */
    private void clearLists() {
        if (allResults != null) {
            allResults = null;
        }
        if (highPriorityResults != null) {
            highPriorityResults = null;
        }
        if (midPriorityResults != null) {
            midPriorityResults = null;
        }
        if (lowPriorityResults != null) {
            lowPriorityResults = null;
        }
    }

    /**
     * release() is called before the reference is dropped. With no task this does nothing, so it
     * can be called repeatedly.
     */
    private void cancelTask() {
        if (scanTask != null) {
            scanTask.release();
            scanTask = null;
        }
    }

    private List allResults;

    private List highPriorityResults;

    private List midPriorityResults;

    private List lowPriorityResults;

    final HomeActivity homeActivity;

    private ScanTask scanTask;

    /**
     * The order matters: old results and the old task are discarded before the new task can
     * deliver callbacks into these fields.
     */
    public void startScan() {
        clearLists();
        cancelTask();
        homeActivity.showScanningView();
        scanTask = new ScanTask(homeActivity.executor, this);
        scanTask.start();
    }

    @Override
    public void onAppsLoaded(int appCount) {
        homeActivity.showScanProgress(0, appCount);
    }

    @Override
    public void onCategoryFound(ScanCategory cat) {
        if (cat == null) {
            return;
        }
        // Lists are created lazily, so each one stays null until it gets its first entry.
        if (allResults== null) {
            allResults= new ArrayList(8);
        }
        allResults.add(cat);
        // Level 3 and above is high, level 2 is mid, and anything lower is low. For example, a
        // category with max level 2 goes into allResults and midPriorityResults only.
        if (cat.getMaxLevel() >= 3) {
            if (highPriorityResults == null) {
                highPriorityResults = new ArrayList(8);
            }
            highPriorityResults.add(cat);
        } else if (cat.getMaxLevel() >= 2) {
            if (midPriorityResults == null) {
                midPriorityResults = new ArrayList(8);
            }
            midPriorityResults.add(cat);
        } else {
            if (lowPriorityResults == null) {
                lowPriorityResults= new ArrayList();
            }
            lowPriorityResults.add(cat);
        }
        homeActivity.showResultCount(allResults.size());
    }

    @Override
    public void onAppScanned(AppInfo app, int cur, int total) {
        homeActivity.showScanProgress(cur, total);
        homeActivity.scanningAppName.setText(app.getLabel());
        // This guards against division by zero. For example, cur 3 of total 12 gives 0.25.
        final float percentage = total != 0 ? (float) cur/total : 0;
        homeActivity.updateScanningText(percentage);
    }

    /**
     * Finds the first category whose app package matches and removes it from every list. Returns
     * false for a null or empty name, when there are no results yet, or when nothing matches.
     */
    public boolean removeResult(final String packageName) {
        if (allResults== null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        ScanCategory target = null;
        for (Iterator it = allResults.iterator(); it.hasNext();) {
            ScanCategory category = (ScanCategory) it.next();
            if (packageName.equals(category.app.getPackageName())) {
                target = category;
                break;
            }
        }

        if (target != null) {
            allResults.remove(target);
            // Each of these lists may still be null, so each one is checked before removal.
            if (highPriorityResults != null && highPriorityResults.contains(target)) {
                highPriorityResults.remove(target);
            }
            if (midPriorityResults != null && midPriorityResults.contains(target)) {
                midPriorityResults.remove(target);
            }
            if (lowPriorityResults != null && lowPriorityResults.contains(target)) {
                lowPriorityResults.remove(target);
            }
            return true;
        }

        return false;
    }

    /**
     * This only requests cancellation and keeps the reference. The release happens in cancelTask,
     * which runs from onFinished, onCancelled, startScan or reset.
     */
    public void pauseTask() {
        if (scanTask != null)
        {
            scanTask.cancel();
        }
    }

    @Override
    public void onFinished() {
        cancelTask();
        // Forces the progress text to 100% before the results screen opens.
        homeActivity.updateScanningText(1);

        openResultsOrExit();
    }

    @Override
    public void onCancelled() {
        cancelTask();

        openResultsOrExit();
    }

    public List getAllResults() {
        if (allResults== null) {
            return null;
        }

        // Sorts the stored list in place, so callers get the live list and not a copy. Entries
        // added later stay unsorted until the next call.
        Collections.sort(allResults, homeActivity.comparator);

        return allResults;
    }

    public List getHighPriorityResults() {
        if (highPriorityResults == null) {
            return null;
        }
        Collections.sort(highPriorityResults, homeActivity.comparator);
        return highPriorityResults;
    }

    public List getMidPriorityResults() {
        if (midPriorityResults == null) {
            return null;
        }
        Collections.sort(midPriorityResults, homeActivity.comparator);
        return midPriorityResults;
    }

    public List getLowPriorityResults() {
        if (lowPriorityResults == null) {
            return null;
        }
        Collections.sort(lowPriorityResults, homeActivity.comparator);
        return lowPriorityResults;
    }

    /**
     * Stops any running task and forgets the results without touching the UI or the finished flag.
     */
    public void reset() {
        cancelTask();
        clearLists();
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isEmpty() {
        // Returns true both before any category has been found and after removeResult has emptied
        // the list.
        return allResults== null || allResults.size() == 0;
    }
}
