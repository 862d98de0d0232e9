/*
 * Runs the main screen: a scan button that starts, pauses or restarts a ScanResultCollector, a
 * progress area filled while it runs, idle tips, and a popup menu opened from the title bar. The
 * collector, the selected app and the screen state are static. Other screens reach them through
 * static methods such as removeScannedApp, getSelectedApp and setState. onResume shows the origin
 * or empty tips only while no collector exists, picking between them by state.
 */
package com.easy.ads.cleaner.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easy.ads.cleaner.scan.model.ScanCategory;
import com.easy.ads.cleaner.e.DisplayUtil;
import com.easy.ads.cleaner.view.ScanView;
import com.easy.cleaner.ads.R;

import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主页面，包括扫描、清理功能。
 */
public class HomeActivity extends AbstractTitleActivity implements View.OnClickListener {


	/**
	 * Single worker thread, shut down in onDestroy.
	 */
	final ExecutorService				executor			= Executors.newSingleThreadExecutor();
	private Handler						handler				= new Handler();
	/**
	 * Orders ScanCategory entries by the reverse of compareWith.
	 */
	Comparator comparator        = new ItemComparator(this);



	/**
	 * Static, so other screens can reach the collector; it is null before the first scan and after
	 * stopScan.
	 */
	private static ScanResultCollector scanTask;
	private AdapterView.OnItemClickListener menuItemClickListener;
	private static HomeActivity instance;
	PopupWindow menuPopup;

	public HomeActivity() {
		menuItemClickListener = new MenuItemClickListener(this);
		instance = this;
	}

	/**
	 * On resume, STATE_EMPTY shows the empty-result tips and STATE_ORIGIN the initial tips.
	 */
	public static int STATE_EMPTY = 0, STATE_ORIGIN = 1;

	/**
	 * Static, so screens such as UninstallReceiver can mark the results empty before returning
	 * here.
	 */
	static int state = STATE_ORIGIN;




	LayoutInflater inflater;

	TextView bottomTips;
	View scanningInfo;
	TextView scanningIndex, scanningAppName;
	ProgressBar scanningProgress;
	TextView scanningPercent;
	private TextView scanningResult;
	ScanView scanView;
	Button scanButton;

	private static ScanCategory selectedApp;

	public static void setState(int state) {
		HomeActivity.state = state;
	}

	/**
	 * Shows the string all. If it contains the string special, the first occurrence is coloured
	 * with the tip colour and drawn at 1.1 times size; otherwise the plain text is shown.
	 */
	private void setTips(int all, int special) {
		bottomTips.setVisibility(View.VISIBLE);
		String res = getString(all);
		String sp = getString(special);
		int start = res.indexOf(sp);
		if (start != -1) {
			SpannableString spannable = new SpannableString(res);
			spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_tips_special_color)), start,
					sp.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new RelativeSizeSpan(1.1f), start, sp.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			bottomTips.setText(spannable, TextView.BufferType.SPANNABLE);
		}
		else
			bottomTips.setText(res);
	}

	/**
	 * 更新扫描进度
	 */
	void updateScanningText(float progress) {
		// progress is a fraction that is truncated to a whole percent; for example, 0.374 gives 37
		// for both the bar and the label.
		int percent = (int) (100.0f * progress);
		scanningProgress.setProgress(percent);
		scanningPercent.setText(percent + "%");
	}

	/**
	 * 显示当前扫描序号，如 3/20
	 */
	void showScanProgress(int index, int total) {
		// index is zero-based, so index 2 of 20 shows "3/20" with the 3 highlighted; the current
		// number always starts the text, so start is 0.
		String current = String.valueOf(index + 1);
		String text = current + "/" + total;
		int start = text.indexOf(current);
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.home_tips_special_color)), start,
				current.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		scanningIndex.setText(spannable, TextView.BufferType.SPANNABLE);
	}


	public static void setSelectedApp(ScanCategory app) {
		selectedApp = app;
	}

	/**
	 * 卸载某个APP后，从扫描结果中移除
	 */
	public static boolean removeScannedApp(String packageName) {
		// Returns false when no collector exists; otherwise the collector reports whether it
		// removed the package.
		if (scanTask != null)
			return scanTask.removeResult(packageName);
		return false;
	}


	final void showResultCount(int count) {
		String ct = String.valueOf(count);
		// The count is formatted into the scanning_result template, and the first place its digits
		// appear is coloured red.
		String result = String.format(getString(R.string.scanning_result), ct);
		int start = result.indexOf(ct);
		SpannableString resultText = new SpannableString(result);
		resultText.setSpan(new ForegroundColorSpan(Color.RED), start, start + ct.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		scanningResult.setText(resultText, TextView.BufferType.SPANNABLE);
	}

	/**
	 * 进入扫描中状态
	 */
	void showScanningView() {
		bottomTips.setVisibility(View.GONE);
		scanningInfo.setVisibility(View.VISIBLE);
		// The result count starts again at zero for a new scan.
		showResultCount(0);
		scanButton.setText(R.string.stop);
		scanView.startScan();
	}

	public static ScanResultCollector getScanTask() {
		return scanTask;
	}

	public static void stopScan() {
		// The collector is reset before the static reference is dropped; with no scan, nothing
		// happens.
		if (scanTask != null) {
			scanTask.reset();
			scanTask = null;
		}
	}

	public static ScanCategory getSelectedApp() {
		return selectedApp;
	}

	/**
	 * 扫描停止后恢复按钮和动画
	 */
	void removeScanningView() {
		scanButton.setText(R.string.scan);
		scanView.stopScan();
	}


	final void showEmptyTips() {
			hideScanningInfo();
			setTips(R.string.scan_empty_tips, R.string.scan_empty_tips_spannable_str);
	}

	private void hideScanningInfo() {
		scanningInfo.setVisibility(View.GONE);
	}

	/**
	 * 显示浮层菜单
	 */
	@Override
	protected final void onRightClicked(View v) {
		// The popup is built once and reused on later clicks; its 208 by 223 dp size is converted
		// to pixels for the current density.
		if (menuPopup == null) {
			View popupView = inflater.inflate(R.layout.menu_pop_layout, null);
			ListView menuList = (ListView) popupView.findViewById(R.id.pop_list);
			menuList.setAdapter(new MenuAdapter(this));
			menuList.setOnItemClickListener(menuItemClickListener);
			int width = DisplayUtil.dp2px(208);
			int height = DisplayUtil.dp2px(223);
			menuPopup = new PopupWindow(popupView, width, height, true);
			menuPopup.setFocusable(true);
			menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			menuPopup.setOutsideTouchable(true);
			menuPopup.setAnimationStyle(R.style.PopAnimStyle);
		}

		menuPopup.update();
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		// Anchored at the top right, with its top at the button's bottom edge minus 12 dp, so it
		// slightly overlaps the button.
		menuPopup.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, loc[1] + v.getHeight() - DisplayUtil.dp2px(12));
	}

	/**
	 * 扫描按钮点击
     */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.scan_btn) {
			// A click during an unfinished scan pauses it. Otherwise any old collector is reset
			// and replaced by a new one, and the state returns to origin.
			if (scanTask != null && !scanTask.isFinished()) {
				scanTask.pauseTask();
			}
			else {
				state = STATE_ORIGIN;
				if (scanTask != null)
					scanTask.reset();
				scanTask = new ScanResultCollector(this);
				scanTask.startScan();
			}
		}
	}

	/**
	 * 显示主页面
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// state is static and may still hold a value set by another screen, so it is reset here.
		state = STATE_ORIGIN;
		// Kept for the popup menu built later in onRightClicked.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		hideBackButton();
		showRightButton();
		LayoutInflater.from(this).inflate(R.layout.activity_home, contentContainer, true);
		bottomTips = (TextView) contentContainer.findViewById(R.id.bottom_tips);
		scanningInfo = contentContainer.findViewById(R.id.scanning_info);
		scanningIndex = (TextView) contentContainer.findViewById(R.id.scanning_index);
		scanningAppName = (TextView) contentContainer.findViewById(R.id.scanning_app_name);
		scanningProgress = (ProgressBar) contentContainer.findViewById(R.id.scanning_progress);
		scanningPercent = (TextView) contentContainer.findViewById(R.id.scanning_percent);
		scanningResult = (TextView) contentContainer.findViewById(R.id.scanning_result);
		scanView = (ScanView) contentContainer.findViewById(R.id.scan_view);
		scanButton = (Button) contentContainer.findViewById(R.id.scan_btn);
		scanButton.setOnClickListener(this);

		// The update check runs on the main thread 2000 ms after creation.
		handler.postDelayed(new AdLibUpdateChecker(this), 2000);
	}



	@Override
	protected void onDestroy() {
		// Clears the static task so a scan does not survive this screen, and ends its thread.
		stopScan();
		executor.shutdown();
		super.onDestroy();
	}


	/**
	 * 恢复界面状态
     */
	@Override
	protected void onResume() {
		// Tips change only when no collector exists; while one exists, the screen stays as the
		// scan last left it.
		if (scanTask == null)
			if (state == STATE_ORIGIN) {
				hideScanningInfo();
				setTips(R.string.scan_origin_tips, R.string.scan_origin_tips_spannable_str);
			} else if (state == STATE_EMPTY)
				showEmptyTips();
		super.onResume();
	}
}
