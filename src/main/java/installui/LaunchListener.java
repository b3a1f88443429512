/*
 * Handles the launch choice on the success dialog. After closing the dialog it asks the package
 * manager for the installed package's launch intent and starts it from the install fragment.
 */
package installui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.miriria.tools.xapks.installer.master.ui.install.InstallFragment;

/**
 * Launch on the install success dialog: starts the installed app, if it has a launcher activity.
 */
public final class LaunchListener implements DialogInterface.OnClickListener {
    private final InstallFragment fragment;
    private final PackageManager pm;
    private final String packageName;

    public LaunchListener(InstallFragment fragment, PackageManager pm, String packageName) {
        this.fragment = fragment;
        this.pm = pm;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Null when the package has no launcher entry point or is not installed; the click then
        // only closes the dialog.
        Intent launch = pm.getLaunchIntentForPackage(packageName);
        if (launch != null) {
            fragment.startActivity(launch);
        }
    }
}
