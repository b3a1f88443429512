/*
 * Imitates the system side of a PackageInstaller session under Robolectric. Every stream the app
 * opens records its whole text under its name when closed, into a static map that all sessions and
 * tests share, so tests clear it and the commit count first. On commit the first recorded text is
 * taken as the package name; that package is registered with Robolectric's package manager, with
 * this app as installer and a launcher activity, and a success status naming it goes to the given
 * receiver.
 */
package com.miriria.tools.xapks.installer.master;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The system's side of an install session, which Robolectric leaves out: it keeps what the app
 * writes, and on commit installs the package (the test APKs hold just their package name) with a
 * launcher activity, then sends the status the system sends.
 */
@Implements(PackageInstaller.Session.class)
public class HostPackageInstaller extends ShadowPackageInstaller.ShadowSession {
    static final Map<String, String> written = new LinkedHashMap<>();
    static int commits = 0;

    @Implementation
    protected OutputStream openWrite(String name, long offset, long length) {
        return new ByteArrayOutputStream() {
            @Override
            public void close() {
                // Only close records the text, decoded with the default charset; a later stream
                // with the same name replaces the text but keeps its place in the map.
                written.put(name, toString());
            }
        };
    }

    @Implementation
    protected void commit(IntentSender statusReceiver) {
        commits++;
        // The map keeps insertion order, so the first file written, 0.apk in the tests, names the
        // package; an empty map throws NoSuchElementException.
        String packageName = written.values().iterator().next();
        Context app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        pm.installPackage(info);
        app.getPackageManager().setInstallerPackageName(packageName, app.getPackageName());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        try {
            statusReceiver.sendIntent(app, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS)
                    .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, packageName), null, null);
        } catch (IntentSender.SendIntentException e) {
            throw new IllegalStateException(e);
        }
    }
}
