package com.miriria.tools.xapks.installer.master.ui.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import com.miriria.tools.xapks.installer.master.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps installed through this app, and the receiver of the PackageInstaller status that each
 * install session sends back: a finished install reaches every listener.
 */
public class InstalledRegistry extends BroadcastReceiver {
    public static final String ACTION_INSTALL_STATUS = "com.miriria.tools.xapk.installer.cn.INSTALL_STATUS";
    public static final List<Listener> listeners = new ArrayList<>();
    /** Package names of the installed apps whose installer is this app. */
    public static final List<String> apps = new ArrayList<>();

    public interface Listener {
        void onInstallFinished(String packageName, boolean success);
    }

    /**
     * Reads apps again from the package manager. Returns true when the list changed.
     */
    public static boolean refresh() {
        PackageManager pm = App.instance.getPackageManager();
        List<String> found = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (App.instance.getPackageName().equals(pm.getInstallerPackageName(info.packageName))) {
                found.add(info.packageName);
            }
        }
        if (found.equals(apps)) {
            return false;
        }
        apps.clear();
        apps.addAll(found);
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            // The system asks the user to confirm; the answer comes back as another status.
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(confirm);
            return;
        }
        boolean success = status == PackageInstaller.STATUS_SUCCESS;
        // A failed update names a package that is still installed; only a success names one.
        String packageName = success ? intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME) : null;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onInstallFinished(packageName, success);
        }
    }
}
