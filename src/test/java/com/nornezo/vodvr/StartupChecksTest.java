/*
 * Tests MainActivity's start-up checks and exit flow against the StubServer process, started once
 * before any test, plus the application's screen and image set-up and SharedPreferencesUtils.
 * startAndDownload starts the activity and waits through Screen.waitFor until the recommended-app
 * task holds a file. Tests then read the server's request log, the dialogs shown and the intents
 * started. Back presses and dialog clicks go through exitStatus, which turns System.exit into an
 * exception so the exit status can be checked while the JVM keeps running. The "times" preference
 * holds when the exit dialog was last shown, and that time decides whether a second back shows it
 * again.
 */
package com.nornezo.vodvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfigInterface;
import com.nornezo.common.components.ColorDialog;
import com.nornezo.common.configs.CheckAppRecommendAsyncTask;
import com.nornezo.common.configs.CheckVersionAsyncTask;
import com.nornezo.common.utils.SharedPreferencesUtils;
import com.nornezo.vodvr.utils.Constants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's start-up checks (count, version, recommended app) and its exit, and MyApplication's set-up. */
@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest {
    /**
     * Package name of the recommended app; its APK file is named after it.
     */
    private static final String RECOMMENDED = "com.nornezo.vrlive";

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server process only on the first call and routes HTTP through it via the
        // proxy properties.
        StubServer.start();
    }

    @Test
    public void startReportsNetworkOffersNewerVersionAndDownloadsRecommendedApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An active, connected Wi-Fi network is what makes the count request carry wifi=1.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        MainActivity a = startAndDownload();
        // The request reaches the server on a background thread, so its log line is polled rather
        // than read once.
        assertTrue(Screen.waitFor(() -> serverLog().stream().anyMatch(l -> l.contains("/Phone/count?")
                && l.contains("wifi=1") && l.contains("channel=10000") && l.contains("version=1.0"))));
        // Exactly one update dialog naming version 1.1.0 must be shown.
        List<Dialog> updates = dialogs(d -> Screen.texts(d.getWindow().getDecorView()).contains("发现新版本 1.1.0"));
        assertEquals(1, updates.size());
        assertTrue(Screen.texts(updates.get(0).getWindow().getDecorView()).containsAll(Arrays.asList("更新", "取消")));

        // The APK downloaded from the server must be a zip holding a manifest, and the app still
        // counts as not installed.
        File apk = a.task.getFile();
        assertEquals(RECOMMENDED + ".apk", apk.getName());
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("AndroidManifest.xml"));
        }
        assertFalse(a.task.isInstalled());

        // the same version as the installed one is not offered
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        // A second version check after the installed versionCode is raised to 2.
        CheckVersionAsyncTask same = new CheckVersionAsyncTask(a, "YOUR_UMENG_APP_ID");
        same.execute();
        assertTrue(Screen.waitFor(() -> same.getStatus() == AsyncTask.Status.FINISHED));
        // The shown-dialog list is unchanged, so this check added no second update dialog.
        assertEquals(updates, dialogs(d -> Screen.texts(d.getWindow().getDecorView()).contains("发现新版本 1.1.0")));
    }

    @Test
    public void installedRecommendedAppIsNotDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = RECOMMENDED;
        shadowOf(app.getPackageManager()).installPackage(installed);
        CheckAppRecommendAsyncTask task = new CheckAppRecommendAsyncTask(app);
        // isInstalled stays false until the task has run its check.
        assertFalse(task.isInstalled());
        task.execute();
        assertTrue(Screen.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED));
        assertTrue(task.isInstalled());
        // Since the app is installed, nothing is downloaded and no file is set.
        assertNull(task.getFile());
    }

    @Test
    public void secondBackOffersDownloadedApkThenExitsWithoutItWithinThreeDays() throws Exception {
        MainActivity a = startAndDownload();
        // The first back returns null (no exit) and shows the hint toast.
        assertNull(back(a));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The second back opens the exit dialog instead of exiting.
        assertNull(back(a));
        Dialog d = dialogs(x -> x instanceof ColorDialog).get(0);
        assertTrue(d.isShowing());
        assertEquals(Arrays.asList("华数TV精彩视频随时享", "退出", "查看"),
                Screen.texts(d.findViewById(R.id.color_dialog_content)));
        ImageView image = d.findViewById(R.id.color_dialog_image);
        assertEquals(R.mipmap.sample_img, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Showing the dialog records the current time under "times".
        assertFalse(((String) SharedPreferencesUtils.get(a, "times", "")).isEmpty());

        // The positive button closes the dialog without exiting and starts an install view of the
        // downloaded APK.
        assertNull(exitStatus(() -> d.findViewById(R.id.color_dialog_positive).performClick()));
        assertFalse(d.isShowing());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(a.task.getFile()), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        Integer status = back(a); // a back within 2 s of the first exits at once, a later one only hints again
        assertEquals(Integer.valueOf(0), status != null ? status : back(a));
        assertTrue(a.isFinishing());
        // No second ColorDialog appears, as the recorded time is less than three days old.
        assertEquals(1, dialogs(x -> x instanceof ColorDialog).size());
    }

    @Test
    public void dialogReturnsAfterThreeDaysAndQuitLeaves() throws Exception {
        long before = System.currentTimeMillis();
        // A time exactly THREEDAY in the past makes the dialog due again.
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "times", "" + (before - MainActivity.THREEDAY));
        MainActivity a = startAndDownload();
        assertNull(back(a));
        assertNull(back(a));
        Dialog d = dialogs(x -> x instanceof ColorDialog).get(0);
        assertTrue(d.isShowing());
        // Showing the dialog rewrites "times" to a time no earlier than the test start.
        assertTrue(Long.parseLong((String) SharedPreferencesUtils.get(a, "times", "")) >= before);
        // The negative button exits the process with status 0.
        assertEquals(Integer.valueOf(0), exitStatus(() -> d.findViewById(R.id.color_dialog_negative).performClick()));
        assertFalse(d.isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void applicationSetsScreenMetricsAndImagePipeline() {
        DisplayMetrics m = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // The application copies the display's size and density into Constants at start-up.
        assertEquals(m.widthPixels, Constants.screen_width);
        assertEquals(m.heightPixels, Constants.screen_height);
        assertEquals(m.density, Constants.density, 0f);
        ImagePipelineConfigInterface config = Fresco.getImagePipeline().getConfig();
        // Fresco's pipeline is set to decode into RGB_565 bitmaps with a disk cache under
        // imagepipeline_cache.
        assertEquals(Bitmap.Config.RGB_565, config.getBitmapConfig());
        assertEquals("imagepipeline_cache", config.getMainDiskCacheConfig().getBaseDirectoryName());
    }

    @Test
    public void sharedPreferencesKeepEachType() {
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.put(c, "s", "1700000000000");
        SharedPreferencesUtils.put(c, "i", 7);
        SharedPreferencesUtils.put(c, "b", true);
        SharedPreferencesUtils.put(c, "f", 1.5f);
        // 1L << 40 lies beyond the int range, so the long value must survive as a long.
        SharedPreferencesUtils.put(c, "l", 1L << 40);
        assertEquals("1700000000000", SharedPreferencesUtils.get(c, "s", ""));
        assertEquals(7, SharedPreferencesUtils.get(c, "i", 0));
        assertEquals(true, SharedPreferencesUtils.get(c, "b", false));
        assertEquals(1.5f, SharedPreferencesUtils.get(c, "f", 0f));
        assertEquals(1L << 40, SharedPreferencesUtils.get(c, "l", 0L));
        SharedPreferencesUtils.remove(c, "s");
        // After remove, get falls back to the given default.
        assertEquals("", SharedPreferencesUtils.get(c, "s", ""));
    }

    /** Starts MainActivity, held by touch as on a phone, and waits until its recommendation check has downloaded the APK. */
    private static MainActivity startAndDownload() throws InterruptedException {
        // Touch mode is set before the activity is built, so the activity starts in it.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The recommendation check runs on the first start; its file appears only once the
        // download completes.
        assertTrue(Screen.waitFor(() -> a.task.getFile() != null));
        return a;
    }

    /** Presses back; returns the exit status when the app exits, else null. */
    private static Integer back(MainActivity a) {
        return exitStatus(() -> a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    private static List<Dialog> dialogs(Predicate<Dialog> p) {
        // Robolectric returns every dialog shown so far in this test, including dismissed ones, so
        // counts reveal any dialog shown twice.
        return ShadowDialog.getShownDialogs().stream().filter(p).collect(Collectors.toList());
    }

    private static List<String> serverLog() {
        try {
            // The server's output is redirected to this file, one request per line.
            return Files.readAllLines(Paths.get("target/stub-server.log"), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // A read failure fails the test rather than returning an empty log.
            throw new AssertionError(e);
        }
    }

    /**
     * Runs r while System.exit is refused (a SecurityManager, allowed by default on Java 17), so the
     * app's exit ends r instead of the test JVM. Returns the exit status, or null when r did not exit.
     */
    @SuppressWarnings("removal")
    private static Integer exitStatus(Runnable r) {
        // A one-element array lets the anonymous manager record the status from inside its method.
        Integer[] status = {null};
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so the code under test runs as usual.
            @Override
            public void checkPermission(Permission p) {
            }

            @Override
            public void checkPermission(Permission p, Object context) {
            }

            @Override
            public void checkExit(int s) {
                // The status is stored before throwing, so the catch below can tell an exit from
                // any other SecurityException.
                status[0] = s;
                throw new SecurityException("System.exit(" + s + ")");
            }
        });
        try {
            r.run();
        } catch (SecurityException e) {
            if (status[0] == null) {
                // A SecurityException with no recorded exit came from elsewhere and is rethrown.
                throw e;
            }
        } finally {
            // The manager is always removed, so a failed run does not block System.exit for later
            // tests.
            System.setSecurityManager(null);
        }
        return status[0];
    }
}
