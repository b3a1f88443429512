/*
 * Dismisses the dialog on click; the remaining-installs dialog uses it for its not-now button.
 */
package com.miriria.tools.xapks.installer.master.ui.install;

import android.content.DialogInterface;

public final class NotNowListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
