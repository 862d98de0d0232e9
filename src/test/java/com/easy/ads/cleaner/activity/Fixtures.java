/*
 * Installs fake apps into Robolectric's package manager. Each has a real APK file whose
 * classes.dex, written with dexlib2, holds the given class names, so a scan finds ad classes by
 * name as it would on a device. Tests install apps before starting home, scan by pressing its
 * button, and then poll until the shared scan task ends. reset clears the static instances by
 * reflection after each test.
 */
package com.easy.ads.cleaner.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.easy.ads.cleaner.adscan.AdScanManager;
import com.easy.ads.cleaner.prefs.UpdateTimeStore;
import com.talmetec.BelugaAnalytics;
import com.talmetec.util.EventStore;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jf.dexlib2.Opcodes;
import org.jf.dexlib2.immutable.ImmutableClassDef;
import org.jf.dexlib2.writer.io.MemoryDataStore;
import org.jf.dexlib2.writer.pool.DexPool;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support: launchable apps whose APKs hold a dex, scans through the home screen, fresh singletons. */
public final class Fixtures {

    /** Carries Airpush classes: high risk. */
    public static final String HIGH = "com.example.game";
    /** Carries AdMob classes: low risk. */
    public static final String LOW = "com.example.notes";
    /** Carries no ad library. */
    public static final String CLEAN = "com.example.clock";

    public static void installHighLowAndClean() throws Exception {
        // Only class names matter here: each app gets a Main class, and two of them also get one
        // class from a known ad package.
        install(HIGH, "Game", 0, "com.example.game.Main", "com.airpush.android.PushAds");
        install(LOW, "Notes", 0, "com.example.notes.Main", "com.google.android.gms.ads.AdView");
        install(CLEAN, "Clock", 0, "com.example.clock.Main");
    }

    /** Installs a launchable app with the given ApplicationInfo flags whose APK's classes.dex holds the classes. */
    public static void install(String pkg, String label, int flags, String... classes) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DexPool pool = new DexPool(Opcodes.getDefault());
        for (String name : classes) {
            // Dotted names become dex type descriptors, so com.example.game.Main becomes
            // Lcom/example/game/Main;. Flag 1 is public, the superclass is Object, and the nulls
            // leave out interfaces, source file, annotations, fields and methods.
            pool.internClass(new ImmutableClassDef("L" + name.replace('.', '/') + ";", 1, "Ljava/lang/Object;",
                    null, null, null, null, null));
        }
        MemoryDataStore dex = new MemoryDataStore();
        pool.writeTo(dex);
        // One file per package in the cache dir; installing the same package again overwrites it.
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex.getData());
        }

        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // sourceDir is where an installed app's APK is read from, so it must point at the file
        // just written.
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A package alone is not launchable. Adding Main with a MAIN/LAUNCHER filter lets queries
        // for launcher activities find it, for example com.example.clock.Main for the clock app.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    public static HomeActivity startHome() {
        // setup drives the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Presses Scan on the home screen and waits until the scan has ended. */
    public static void scan(HomeActivity home) throws Exception {
        home.scanButton.performClick();
        waitForScanEnd();
    }

    static void waitForScanEnd() throws Exception {
        // Polls for up to 20 s. Each pass sleeps so that scan threads can run, then runs whatever
        // waits on the main looper, which Robolectric does not run on its own.
        long deadline = System.currentTimeMillis() + 20000;
        while (!HomeActivity.getScanTask().isFinished()) {
            assertTrue("scan did not end", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The singletons outlive one test's Application in Robolectric's sandbox: dropping them lets the
     * next Application start them again with its own context.
     */
    public static void reset() throws Exception {
        // Ends the static scan first, then drops each singleton. Every listed class must declare a
        // static field named instance, or getDeclaredField fails the test.
        HomeActivity.stopScan();
        for (Class<?> type : new Class<?>[] { AdScanManager.class, UpdateTimeStore.class, BelugaAnalytics.class,
                EventStore.class }) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // The receiver is null because the field is static.
            instance.set(null, null);
        }
    }
}
