package installui;

import android.content.DialogInterface;

import com.miriria.tools.xapks.installer.master.ui.install.InstallFragment;

/**
 * Cancel on the bundle warning: the loaded bundle is dropped and the screen goes back to idle.
 */
public final class CancelListener implements DialogInterface.OnClickListener {
    private final InstallFragment fragment;

    public CancelListener(InstallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.viewModel.loadedResult = null;
        fragment.viewModel.setState(1);
    }
}
