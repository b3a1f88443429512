package installui;

import android.content.DialogInterface;

import com.miriria.tools.xapks.installer.master.ui.install.InstallFragment;

/**
 * OK on the install success dialog: closes it and brings the installed list up to date.
 */
public final class OkDialogListener implements DialogInterface.OnClickListener {
    private final InstallFragment fragment;

    public OkDialogListener(InstallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.refreshList();
    }
}
