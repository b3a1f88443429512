/*
 * Handles the install choice on the warning dialog: it closes the dialog, moves the screen to
 * state 3 and submits the request kept from the last load.
 */
package installui;

import android.content.DialogInterface;

import com.miriria.tools.xapks.installer.master.ui.install.InstallFragment;
import com.miriria.tools.xapks.installer.master.ui.install.InstallFragmentViewModel;

/**
 * Install on the bundle warning: the loaded bundle is installed all the same.
 */
public final class InstallConfirmListener implements DialogInterface.OnClickListener {
    private final InstallFragment fragment;

    public InstallConfirmListener(InstallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        InstallFragmentViewModel model = fragment.viewModel;
        // The state is set before the submit, so the screen already shows installing while the
        // request waits on the executor.
        model.setState(3);
        model.startInstall(model.loadedResult);
    }
}
