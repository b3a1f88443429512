package installui;

import android.content.DialogInterface;

import com.miriria.tools.xapks.installer.master.ui.install.InstallFragment;

/**
 * OK on an error dialog: closes it; after a bundle error (state 5) the screen is idle again.
 */
public final class CloseListener implements DialogInterface.OnClickListener {
    private final InstallFragment fragment;

    public CloseListener(InstallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (fragment.viewModel.state == 5) {
            fragment.viewModel.setState(1);
        }
    }
}
