/*
 * Bridges a background scan to the main thread. start hands a StartScanRunnable to the executor,
 * and the scanner reports back through the ScanProgressListener methods on that worker thread.
 * Each report is posted to a main-looper Handler as a small runnable that calls the ScanListener.
 * A ScanControl token carries cancel and pause requests the other way. state moves from
 * initialized to scanning, then to paused, canceled or finished, and release is terminal.
 */
package com.easy.ads.cleaner.scan.task;

import android.os.Handler;
import android.os.Looper;

import com.easy.ads.cleaner.adscan.ScanControl;
import com.easy.ads.cleaner.adscan.ScanProgressListener;
import com.easy.ads.cleaner.io.Logger;
import com.easy.ads.cleaner.scan.model.AppInfo;
import com.easy.ads.cleaner.scan.model.ScanCategory;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 回调代理，将扫描线程的回调转移到主线程中
 * */
public final class ScanTask implements ScanProgressListener {

    // 初始状态
    private static final int STATE_INITIALIZED = 0;
    // 已释放状态
    private static final int STATE_RELEASED = 5;
    // 完成状态
    private static final int STATE_FINISHED = 4;
    // 扫描中状态
    protected static final int STATE_SCANNING = 1;
    // 暂停状态
    private static final int STATE_PAUSED = 3;
    // 取消状态
    private static final int STATE_CANCELED = 2;
    // 当前任务状态
    protected int state = STATE_INITIALIZED;
    // 取消控制令牌
    protected ScanControl cancelToken;
    // 当前主线程消息处理器
    protected Handler mainHandler;
    // 扫描的试探目标应用列表
    protected List apps;
    // 扫描结果列表
    protected List results;
    // 当前正在扫描的应用
    protected AppInfo currentApp;
    // 当前正在扫描的应用索引
    protected int currentIndex;
    // 暂停处的应用索引，再次开始时从这里扫描
    protected int pausedIndex;
    // 异步回调代理
    ScanListener listener;
    // 线程池
    private ExecutorService executor;
    // 通知立即提交任务
    protected final boolean notifyImmediately;


    /**
     * The Handler is bound to the main looper whichever thread constructs the task, so callbacks
     * always run on the UI thread.
     */
    public ScanTask(ExecutorService executor, ScanListener listener) {
        this.cancelToken = new ScanControl();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.executor = executor;
        this.listener = listener;
        // With notifyImmediately false, start and cancel notifications come from the worker's
        // onScanStart and onCanceled reports, not from start() and cancel() themselves.
        this.notifyImmediately = false;
    }


    private void setState(int state) {
        Logger.logDebug("[" + getClass().getSimpleName() + "]:state=" + state);
        this.state = state;
    }

    private void dispatchStart() {
        setState(STATE_SCANNING);
        mainHandler.post(new StartedRunnable(this));
    }

    private void dispatchCancel() {
        setState(STATE_CANCELED);
        mainHandler.post(new CancelledRunnable(this));
    }


    @Override
    public final void onScanStart() {
        if (!notifyImmediately) {
            dispatchStart();
        }
    }

    @Override
    public final void onPaused(int appIndex) {
        // The index is saved before the state check; StartScanRunnable later passes pausedIndex on
        // to the scanner.
        pausedIndex = appIndex;
        if (!notifyImmediately) {
            setState(STATE_PAUSED);
            mainHandler.post(new PausedRunnable(this));
        }
    }

    @Override
    public final void onAdDetected(ScanCategory c, int index) {
        // Detected results are posted whatever notifyImmediately holds.
        mainHandler.post(new CategoryFoundRunnable(this, c, index));
    }

    @Override
    public final void onAppScanning(AppInfo app, int index) {
        currentApp = app;
        currentIndex = index;
        // The total comes from the list delivered by onAppsLoaded, so before that list arrives it
        // is reported as 0.
        int count = apps != null ? apps.size() : 0;
        mainHandler.post(new AppScannedRunnable(this, app, index, count));
    }

    @Override
    public final void onAppsLoaded(List apps) {
        this.apps = apps;
        int count = apps != null ? apps.size() : 0;
        mainHandler.post(new AppsLoadedRunnable(this, count));
    }

    @Override
    public final void onLoaded() {
        mainHandler.post(new LoadedRunnable(this));
    }

    @Override
    public final void onResultList(List results) {
        // Only stored, with no callback posted; StartScanRunnable hands this list back to the
        // scanner when it runs.
        this.results = results;
    }

    @Override
    public final void onFinished() {
        // Finish is always reported from the worker, with no notifyImmediately check.
        setState(STATE_FINISHED);
        mainHandler.post(new FinishedRunnable(this));
    }

    @Override
    public final void onCanceled() {
        if (!notifyImmediately) {
            dispatchCancel();
        }
    }


    /**
     * Signals both cancel and pause through the token so a running scan can stop, and drops the
     * listener so already-posted runnables become no-ops. It also sets the released state, so
     * start() will not run again.
     */
    public final void release() {
        listener = null;
        cancelToken.setCanceled(true);
        cancelToken.setPaused(true);
        apps = null;
        currentApp = null;
        results = null;
        executor = null;
        setState(STATE_RELEASED);
    }


    public final void start() {
        // Only a fresh task can start. A second start, or a start after pause, cancel, finish or
        // release, does nothing.
        if (state == STATE_INITIALIZED) {
            // The token is reset before the worker is submitted, so the scan never sees a leftover
            // cancel or pause flag.
            cancelToken.setCanceled(false);
            cancelToken.setPaused(false);
            Logger.logDebug("[" + getClass().getSimpleName() + "]:start()");
            setState(STATE_SCANNING);
            // The worker reads apps, results and pausedIndex when it runs; on a fresh task these
            // are null, null and 0.
            executor.execute(new StartScanRunnable(this));
            if (notifyImmediately) {
                dispatchStart();
            }
        }
    }


    /**
     * While scanning, only the token flag is set, and the cancel callback waits for the worker's
     * onCanceled. While paused, the cancel is dispatched here at once. In any other state the call
     * does nothing.
     */
    public final void cancel() {
        Logger.logDebug("[" + getClass().getSimpleName() + "]:cancel()");
        boolean immediately = false;
        if (state == STATE_SCANNING) {
            cancelToken.setCanceled(true);
            immediately = notifyImmediately;
        } else if (state == STATE_PAUSED) {
            cancelToken.setCanceled(true);
            immediately = true;
        }

        if (immediately) {
            dispatchCancel();
        }
    }


}
