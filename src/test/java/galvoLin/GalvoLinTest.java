/*
 * Robolectric tests of the static helpers that GalvoLin offers to the Qt side. Before each test,
 * launch starts the manifest's launcher activity through its whole create-start-resume cycle.
 * QtActivity's onCreate then registers that activity with QtNative, and the helpers reach it from
 * there. The helpers answer with strings: "true" or "false", "success", or "" when nothing could
 * be done. The tests check those answers, the files the helpers write into the cache directory,
 * and the intents queued on the activity's shadow.
 */
package galvoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qtproject.qt5.android.QtNative;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;

@RunWith(RobolectricTestRunner.class)
public class GalvoLinTest {
    /**
     * Package of the app that the store and search intents point at; its action name is built from
     * it too.
     */
    private static final String SIOS = "com.siemens.industry.onlinesupport";
    /**
     * A sender with this package must become the chooser's main target, not one of its extra
     * choices.
     */
    private static final String MAIL = "com.google.android.gm";

    private Application app;
    private ActivityController<GalvoLin> controller;
    private GalvoLin activity;

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest launches another class, since every helper needs GalvoLin
        // registered as the running Qt activity.
        assertEquals(GalvoLin.class.getName(), launcher.getComponent().getClassName());
        controller = Robolectric.buildActivity(GalvoLin.class, launcher).setup();
        activity = controller.get();
    }

    /**
     * Takes the oldest intent still queued on the shadow, or null when nothing was started.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Source files go in the files directory, so they can't clash with the copies that the helpers
     * make in the cache directory.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.writeString(file.toPath(), text);
        return file;
    }

    /**
     * Only builds the path; tests use it to check whether a helper wrote the copy there.
     */
    private File cached(String name) {
        return new File(app.getCacheDir(), name);
    }

    /**
     * A send target for the package manager shadow; its label is the package name, and the
     * activity name is made up from it.
     */
    private static ResolveInfo sender(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Send";
        info.nonLocalizedLabel = packageName;
        return info;
    }

    @Test
    public void startsAsTheQtActivity() {
        assertSame(activity, QtNative.activity());
    }

    @Test
    public void sIOSAppIsInstalledOnlyOnceItsPackageIs() {
        assertEquals("false", GalvoLin.isSIOSAppInstalled());
        PackageInfo sios = new PackageInfo();
        sios.packageName = SIOS;
        shadowOf(app.getPackageManager()).installPackage(sios);
        assertEquals("true", GalvoLin.isSIOSAppInstalled());
    }

    @Test
    public void findSIOSInStoreOpensItsStorePage() {
        assertEquals("success", GalvoLin.findSIOSInStore());
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + SIOS, store.getDataString());
    }

    @Test
    public void storeAndSearchGiveNothingWithoutAnAppToOpenThem() {
        // With this on, starting an intent that no activity resolves throws, as on a device; both
        // helpers must catch that and answer "".
        shadowOf(app).checkActivities(true);
        assertEquals("", GalvoLin.findSIOSInStore());
        assertEquals("", GalvoLin.openSIOSApp("PN-4711-A"));
    }

    @Test
    public void openSIOSAppSearchesTheProductInANewTask() {
        assertEquals("success", GalvoLin.openSIOSApp("PN-4711-A"));
        Intent search = started();
        assertEquals(SIOS + ".SIOS_SEARCH_PRODUCT", search.getAction());
        assertEquals("PN-4711-A", search.getStringExtra("QUERY"));
        // assertEquals on the whole flag word, so NEW_TASK must be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, search.getFlags());
    }

    @Test
    public void deviceIdIsTheTelephonyIdElseTheBuildSerial() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("352099001761481");
        assertEquals("352099001761481", GalvoLin.getDeviceID());
        // With the phone-state permission denied, the telephony ID must not be returned; the
        // helper falls back to Build.SERIAL.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        assertEquals(Build.SERIAL, GalvoLin.getDeviceID());

        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).removeSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service at all, getSystemService gives null, and the helper must still
        // fall back rather than fail.
        assertEquals(Build.SERIAL, GalvoLin.getDeviceID());
    }

    @Test
    public void shareCopiesTheFileAndOffersMailAndTheOtherSenders() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/txt");
        // Three targets answer ACTION_SEND: this app, mail and a notes app. This app must be left
        // out and mail must become the chooser's main intent, which leaves only the notes app for
        // the initial intents checked below.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send,
                Arrays.asList(sender(app.getPackageName()), sender(MAIL), sender("org.example.notes")));
        String path = write("diag.csv", "time;event\n1;start\n").getPath();

        assertEquals("success", GalvoLin.share(path));
        // The copy lands under the name that LogFileProvider opens, so the stream handed to the
        // senders reads this content.
        assertEquals("time;event\n1;start\n", Files.readString(cached(QUtils.logFileName).toPath()));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MAIL, mail.getPackage());
        assertEquals(path, mail.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // Reading the stream URI goes through LogFileProvider, so this also checks that the
        // provider serves the fresh cache copy.
        assertEquals("time;event\n1;start\n", new String(app.getContentResolver().openInputStream(stream).readAllBytes()));
        Intent[] others = (Intent[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS, Intent.class);
        assertEquals(1, others.length);
        assertEquals("org.example.notes", others[0].getComponent().getPackageName());
        assertEquals(path, others[0].getStringExtra(Intent.EXTRA_TEXT));
        // Every target gets the same URI, and the path as text besides the stream.
        assertEquals(stream, others[0].getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void shareReplacesTheCachedCopyAndStillOpensWhenTheFileIsMissing() throws Exception {
        GalvoLin.share(write("long.csv", "a much longer first log\n").getPath());
        // Shorter content is written second: if the copy overwrote the file without truncating it,
        // tail bytes of the first log would remain, and the comparison below would fail.
        GalvoLin.share(write("short.csv", "short\n").getPath());
        assertEquals("short\n", Files.readString(cached(QUtils.logFileName).toPath()));

        // Drops the two choosers already queued, so the next started() sees the intent of the
        // third share.
        shadowOf(activity).clearNextStartedActivities();
        // A source that doesn't exist still gives "success" and a chooser, so a failed copy is not
        // reported back to the caller.
        assertEquals("success", GalvoLin.share(new File(app.getFilesDir(), "gone.csv").getPath()));
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
    }

    @Test
    public void deviceTagKernelAndSdkVersionComeFromTheDevice() {
        ShadowBuild.setTags("release-keys");
        assertEquals("release-keys", GalvoLin.getDeviceTag());
        assertEquals(System.getProperty("os.version"), GalvoLin.getKernalVersion());
        // Holds only while Robolectric runs these tests at SDK level 35.
        assertEquals("35", GalvoLin.getAndroidSDKVersion());
    }

    @Test
    public void appVersionIsTheManifestVersionName() {
        // Taken from the versionName in the manifest under test.
        assertEquals("1.0", GalvoLin.getAppVersion());
    }

    @Test
    public void getCachedFilePathCopiesTheAssetAndReturnsThePathEvenIfItIsMissing() throws Exception {
        // The returned path is the cache file named by the second argument, and the asset named by
        // the first is copied into it.
        assertEquals(cached("manual.txt").getPath(), GalvoLin.getCachedFilePath("manual.txt", "manual.txt"));
        assertEquals("Manual for the cache copy test.\n", Files.readString(cached("manual.txt").toPath()));
        // A missing asset still gives the target path; no file is checked, so the caller cannot
        // tell from the answer whether the copy exists.
        assertEquals(cached("none.txt").getPath(), GalvoLin.getCachedFilePath("missing.txt", "none.txt"));
    }

    @Test
    public void withoutARunningQtActivityShareAndCachedFileGiveNothing() throws Exception {
        // onDestroy clears QtNative's activity, so the helpers have no activity to work through
        // from here on.
        controller.pause().stop().destroy();
        assertEquals("", GalvoLin.share(write("diag.csv", "x\n").getPath()));
        assertEquals("", GalvoLin.getCachedFilePath("manual.txt", "manual.txt"));
        // Besides answering "", neither helper may write a cache copy or start an intent without
        // an activity.
        assertFalse(cached(QUtils.logFileName).exists());
        assertFalse(cached("manual.txt").exists());
        assertNull(started());
    }

    @Test
    public void filePickerAsksForAnOpenableXlsxWithRequestCode4711() {
        GalvoLin.showFilePickerForXlsx();
        // The picker is started for a result, and its GET_CONTENT intent sits inside a chooser as
        // EXTRA_INTENT; 4711 is the request code that the activity's result handling must match.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4711, request.requestCode);
        Intent pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", pick.getType());
        assertTrue(pick.hasCategory(Intent.CATEGORY_OPENABLE));
    }

    @Test
    public void portraitOrientationOrBackToSensor() {
        // Answers "" even when it succeeds; true locks portrait, and false hands the orientation
        // back to the sensor instead of restoring the previous setting.
        assertEquals("", GalvoLin.setPortraitOrientation(true));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        GalvoLin.setPortraitOrientation(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void cameraAccessIsGrantedOnlyOnceThePermissionIs() {
        assertEquals("false", GalvoLin.isCameraAccessGranted());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("true", GalvoLin.isCameraAccessGranted());
    }
}
