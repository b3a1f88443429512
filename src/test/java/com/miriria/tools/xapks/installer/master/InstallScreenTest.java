/*
 * Drives the install screen end to end under Robolectric: each test starts at the splash, taps
 * Agree, and builds the main activity from the intent the splash started, then works the screen
 * through its buttons and the system screens they start. Picked files are real files in a
 * temporary folder, installed through HostPackageInstaller, whose static record of written files
 * and commits the tests read. Loading runs on InstallTask.executor, so helpers wait for that
 * executor and idle the main looper before checking dialogs, the credit count and the installed
 * list.
 */
package com.miriria.tools.xapks.installer.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.miriria.tools.xapks.installer.master.ui.activities.MainActivity;
import com.miriria.tools.xapks.installer.master.ui.activities.SplashActivity;
import com.miriria.tools.xapks.installer.master.ui.install.InstallFragment;
import com.miriria.tools.xapks.installer.master.ui.uninstall.UninstallRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import prefs.AdPrefs;
import reward.RewardAdManager;
import util.InstallTask;

/** The install screen, reached from the launcher through Agree. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostPackageInstaller.class)
public class InstallScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    private Activity main;
    private InstallFragment screen;

    @Before
    public void openMainScreen() {
        // Static state outlives a test, so the recorded session files, the commit count and the
        // uninstall listeners of earlier tests are dropped first.
        HostPackageInstaller.written.clear();
        HostPackageInstaller.commits = 0;
        UninstallRegistry.listeners.clear();
        SplashActivity splash = SplashTest.launch();
        // Agree on the first-launch dialog; the splash then starts the main activity, whose intent
        // is fetched next.
        SplashTest.click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        screen = MainActivity.installFragment;
    }

    /** Lets the executor and the main thread run until both are done. */
    private void settle() throws Exception {
        // Each round waits for an empty task on the executor and then runs all work queued on the
        // main looper; three rounds let work that passes from one to the other, such as a load
        // followed by an install, come to rest.
        for (int i = 0; i < 3; i++) {
            InstallTask.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Picks through the Install button, with install and storage access already granted. */
    private void pick(Intent picked) throws Exception {
        choose(picked);
        settle();
    }

    /** The picker's answer, before the load or install it starts has run. */
    private void choose(Intent picked) {
        // With install access allowed and storage granted, the click goes straight to the picker
        // instead of the settings or permission screens that the permission test walks through.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        screen.binding.installButton.performClick();
        // Answers the picker the click started with RESULT_OK and the picked data; nothing has
        // been loaded yet, as settle has not run.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
    }

    private File file(String name, String text) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A bundle whose APKs hold their package name, with a manifest.json when one is given. */
    private File bundle(String name, String manifest, String... apks) throws Exception {
        File file = folder.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // A null manifest leaves manifest.json out, as the metadata-warning tests need.
            if (manifest != null) {
                zip.putNextEntry(new ZipEntry("manifest.json"));
                zip.write(manifest.getBytes(StandardCharsets.UTF_8));
            }
            for (int i = 0; i < apks.length; i++) {
                // The first text becomes base.apk and the rest config.1.apk, config.2.apk and so
                // on; for ("com.example.two", "split") that is base.apk and config.1.apk.
                zip.putNextEntry(new ZipEntry(i == 0 ? "base.apk" : "config." + i + ".apk"));
                zip.write(apks[i].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private Intent uri(File file) {
        return new Intent().setData(Uri.fromFile(file));
    }

    private String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private String remaining() {
        return screen.binding.remainingInstallText.getText().toString();
    }

    @Test
    public void mainScreenShowsCreditsButtonsAndEmptyTip() {
        // A fresh start has three credits and no apps installed through this app, so the tip
        // shows.
        assertEquals("Installs left: 3", remaining());
        assertEquals("Install", screen.binding.installButton.getText().toString());
        assertEquals("Watch ads", screen.binding.watchAdsButton.getText().toString());
        assertEquals(0, screen.installedList.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.binding.tipLayout.getVisibility());
    }

    /** The system's permission screen, answered for both storage permissions. */
    private void answerStoragePermission(boolean granted) {
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The permission request goes out as an activity for result whose extra lists the
        // permissions asked for, read storage first.
        String[] permissions = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", permissions[0]);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        int result = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The same result code is given for both permissions, so no partial grant is tried here.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installButtonAsksForInstallAccessThenStorageThenOpensThePicker() {
        ShadowActivity shadow = shadowOf(main);
        // Without install access the first click opens the unknown-sources settings screen rather
        // than the picker.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        screen.binding.installButton.performClick();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.intent.getAction());

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Coming back from settings with access now allowed moves on to the storage request;
        // denying it shows the explanation dialog.
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
        answerStoragePermission(false);
        assertEquals("Storage permission is needed to read the files to install.", dialogText(ShadowDialog.getLatestDialog()));

        // A second click skips settings, as access is allowed, and asks for storage again;
        // granting it opens a chooser wrapping a GET_CONTENT request.
        screen.binding.installButton.performClick();
        answerStoragePermission(true);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void pickedApkIsInstalledListedAndLaunchable() throws Exception {
        pick(uri(file("app.apk", "com.example.one")));
        // The app writes the single APK under the name 0.apk, and its text is what
        // HostPackageInstaller takes as the package name.
        assertEquals("com.example.one", HostPackageInstaller.written.get("0.apk"));
        AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogText(success).contains("(com.example.one) was installed."));
        // One install uses one credit, 3 becomes 2, and the new package fills the list, hiding the
        // tip.
        assertEquals("Installs left: 2", remaining());
        assertEquals("com.example.one", screen.installedList.getAdapter().getItem(0));
        assertEquals(View.GONE, screen.binding.tipLayout.getVisibility());

        // The success dialog's positive button starts the package's launcher activity, which
        // HostPackageInstaller registered on commit.
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.one", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void pickedBundleInstallsAllItsApksInOneSession() throws Exception {
        pick(uri(bundle("app.xapk", "{\"package_name\":\"com.example.two\"}", "com.example.two", "split")));
        // Both APKs went into one session, base.apk as 0.apk and the split as 1.apk, and the whole
        // bundle costs one credit.
        assertEquals(2, HostPackageInstaller.written.size());
        assertEquals("split", HostPackageInstaller.written.get("1.apk"));
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("(com.example.two)"));
        assertEquals("Installs left: 2", remaining());
    }

    @Test
    public void bundleWithoutMetadataWarnsAndInstallsOnlyWhenConfirmed() throws Exception {
        File xapk = bundle("bare.xapk", null, "com.example.three");
        pick(uri(xapk));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The bundle's metadata could not be read.", dialogText(warning));
        // Declining the warning ends the flow with no commit.
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(1, screen.viewModel.state);
        assertEquals(0, HostPackageInstaller.commits);

        // The same file picked again brings the same warning; confirming it installs, and the
        // package name in the dialog matches base.apk's text, as there is no manifest.
        pick(uri(xapk));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, HostPackageInstaller.commits);
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("(com.example.three)"));
    }

    @Test
    public void brokenOrApklessArchivesAndOtherFilesShowTheirErrors() throws Exception {
        // A .zip that is not a zip archive fails at reading its metadata, a readable bundle with
        // no APKs ends in the same state, and a .txt is refused by its extension; none commits or
        // spends a credit.
        pick(uri(file("broken.zip", "not a zip")));
        assertEquals("The bundle's metadata could not be read.", dialogText(ShadowDialog.getLatestDialog()));
        assertEquals(5, screen.viewModel.state);
        pick(uri(bundle("empty.apks", "{\"package_name\":\"com.example.four\"}")));
        assertEquals(5, screen.viewModel.state);
        pick(uri(file("notes.txt", "text")));
        assertEquals("Only .apk, .xapk, .apks, .apkm and .zip files can be installed.", dialogText(ShadowDialog.getLatestDialog()));
        assertEquals(0, HostPackageInstaller.commits);
        assertEquals("Installs left: 3", remaining());
    }

    @Test
    public void newerPickCancelsTheOlderLoad() throws Exception {
        Intent two = new Intent();
        // One pick of two files through ClipData, old.xapk first and new.zip second; only the
        // second is committed, and it is written as 0.apk.
        two.setClipData(ClipData.newRawUri("", Uri.fromFile(bundle("old.xapk", "{\"package_name\":\"com.example.old\"}", "com.example.old"))));
        two.getClipData().addItem(new ClipData.Item(Uri.fromFile(bundle("new.zip", "{\"package_name\":\"com.example.new\"}", "com.example.new"))));
        pick(two);
        assertEquals(1, HostPackageInstaller.commits);
        assertEquals("com.example.new", HostPackageInstaller.written.get("0.apk"));
    }

    @Test
    public void withoutCreditsNothingInstallsUntilAnAdIsWatched() throws Exception {
        // With zero credits the pick stops at the watch-ad dialog; its positive button grants one
        // credit, which the next pick spends, 0 to 1 and back to 0.
        AdPrefs.setInstallCount(app, 0);
        File apk = file("app.apk", "com.example.five");
        pick(uri(apk));
        AlertDialog out = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Watch an ad to get one more install.", dialogText(out));
        assertEquals(0, HostPackageInstaller.commits);

        out.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Installs left: 1", remaining());
        pick(uri(apk));
        assertEquals(1, HostPackageInstaller.commits);
        assertEquals("Installs left: 0", remaining());
    }

    @Test
    public void watchAdsGrantsACreditOnlineAndTellsWhenOffline() {
        // Online, the click grants the credit at once, 3 to 4, while the dialog saying so comes
        // only after a second of main-looper time.
        screen.binding.watchAdsButton.performClick();
        assertEquals("Installs left: 4", remaining());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("You got one more install.", dialogText(ShadowDialog.getLatestDialog()));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline: the click grants nothing and only shows
        // a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.binding.watchAdsButton.performClick();
        assertEquals("Installs left: 4", remaining());
        assertEquals("No ads available right now. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifiedRewardVideoGrantsTheCredit() {
        // The first click grants a credit as online above, 3 to 4, and the idle runs what it
        // posted; handing RewardAdManager a loaded video that reports a valid reward makes the
        // second click show it, 4 to 5.
        screen.binding.watchAdsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RewardAdManager manager = RewardAdManager.instance;
        manager.onRewardVideoAdLoad(new TTRewardVideoAdPlayedToEnd());
        screen.binding.watchAdsButton.performClick();
        assertEquals("Installs left: 5", remaining());
        assertEquals("You got one more install.", dialogText(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void uninstalledAppLeavesTheList() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.six";
        // Registered directly, with this app as installer as HostPackageInstaller also does, and
        // shown once the list is refreshed.
        shadowOf(app.getPackageManager()).installPackage(info);
        app.getPackageManager().setInstallerPackageName("com.example.six", app.getPackageName());
        screen.refreshList();
        assertEquals(1, screen.installedList.getAdapter().getCount());

        shadowOf(app.getPackageManager()).deletePackage("com.example.six");
        // Deleting the package and sending the removal broadcast empties the list, and the tip
        // shows again.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.six")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, screen.installedList.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.binding.tipLayout.getVisibility());
    }

    @Test
    public void installAndUninstallFinishingWhileTheViewIsGoneShowOnItsReturn() throws Exception {
        choose(uri(file("app.apk", "com.example.seven")));
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        // The picker has answered but nothing has run; detaching the fragment first makes the
        // install finish, and a removal broadcast arrive, while its view is gone, with no toast
        // shown.
        fragments.beginTransaction().detach(screen).commitNow();
        settle();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // Reattaching brings the finished install's effects onto the new view: the spent credit
        // and the new package in the list.
        fragments.beginTransaction().attach(screen).commitNow();
        assertEquals("Installs left: 2", remaining());
        assertEquals("com.example.seven", screen.installedList.getAdapter().getItem(0));
    }

    /** A reward video as the ad SDK hands it over: shown to the end, so its reward is verified. */
    private static final class TTRewardVideoAdPlayedToEnd implements com.bytedance.sdk.openadsdk.TTRewardVideoAd {
        /**
         * Set by the code under test before it shows the video; showRewardVideoAd calls it back at
         * once, reward first, then close.
         */
        private RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity, com.bytedance.sdk.openadsdk.TTAdConstant.RitScenes scene, String sceneName) {
            listener.onRewardArrived(true, 0, null);
            listener.onAdClose();
        }
    }
}
