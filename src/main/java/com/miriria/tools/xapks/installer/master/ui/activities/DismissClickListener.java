/*
 * Dialog button handler that closes the dialog that raised the click, whichever button fired.
 */
package com.miriria.tools.xapks.installer.master.ui.activities;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
