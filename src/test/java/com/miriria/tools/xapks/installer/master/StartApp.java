package com.miriria.tools.xapks.installer.master;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (not a test): starts the app as the launcher does, for a new user,
 * and prints the dialog on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        SplashTest.launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("== " + ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText() + " ==");
        System.out.println(((TextView) dialog.findViewById(android.R.id.message)).getText());
        System.out.println("[" + dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText() + "]  [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
    }
}
