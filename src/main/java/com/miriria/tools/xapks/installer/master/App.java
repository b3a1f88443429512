package com.miriria.tools.xapks.installer.master;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.miriria.tools.xapks.installer.master.ui.install.InstalledRegistry;
import com.miriria.tools.xapks.installer.master.ui.uninstall.UninstallRegistry;

/**
 * Gives the static parts (the ad SDK holder, InstalledRegistry) a context, and registers the
 * receivers of install results and package removals for as long as the app runs.
 */
public class App extends Application {
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        IntentFilter removed = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        removed.addDataScheme("package");
        registerReceiver(new UninstallRegistry(), removed);
        registerReceiver(new InstalledRegistry(), new IntentFilter(InstalledRegistry.ACTION_INSTALL_STATUS));
    }
}
