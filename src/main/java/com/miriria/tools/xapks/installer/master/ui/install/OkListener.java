/*
 * Dismisses the dialog on click; the congratulations dialog uses it for its OK button.
 */
package com.miriria.tools.xapks.installer.master.ui.install;

import android.content.DialogInterface;

public final class OkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
