/*
 * Checks the splash screen's first-launch agreement dialog under Robolectric and offers launch and
 * click helpers that InstallScreenTest reuses to reach the main screen. Each helper idles the main
 * looper after acting, so work posted to the main thread has run before a test looks at dialogs or
 * started activities. Within one test, launches share the app's stored state, which the
 * second-launch checks rely on.
 */
package com.miriria.tools.xapks.installer.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.miriria.tools.xapk.installer.cn.R;
import com.miriria.tools.xapks.installer.master.ui.activities.MainActivity;
import com.miriria.tools.xapks.installer.master.ui.activities.SplashActivity;
import com.miriria.tools.xapks.installer.master.ui.activities.UserAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Scanner;

/** The first launch's agreement dialog, its links, Agree and Disagree. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** Starts the app as the launcher does. */
    static SplashActivity launch() {
        // The app's own launcher intent, so the splash starts as from the home screen; setup runs
        // it through create, start and resume.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idles so the button's effects, such as starting another activity, are done when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchShowsAgreementWithBothLinks() {
        launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Agree", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Disagree", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        Spanned message = (Spanned) ((TextView) dialog.findViewById(android.R.id.message)).getText();
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        // The message holds exactly two links, User Agreement first and Privacy Policy second,
        // each spanning just that text.
        assertEquals(2, links.length);
        assertEquals("User Agreement", message.subSequence(message.getSpanStart(links[0]), message.getSpanEnd(links[0])).toString());
        assertEquals("Privacy Policy", message.subSequence(message.getSpanStart(links[1]), message.getSpanEnd(links[1])).toString());
    }

    @Test
    public void linksOpenTheBundledAgreementPageWithItsPrivacySection() throws Exception {
        SplashActivity splash = launch();
        Spanned message = (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText();
        for (ClickableSpan link : message.getSpans(0, message.length(), ClickableSpan.class)) {
            // Both links open UserAgreementActivity, which loads the same bundled page; the
            // privacy link is checked only by the page holding an element with id privacy.
            link.onClick(null);
            Intent opened = shadowOf(splash).getNextStartedActivity();
            assertEquals(UserAgreementActivity.class.getName(), opened.getComponent().getClassName());
            UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, opened).setup().get();
            assertEquals("file:android_asset/userAgreement.html", shadowOf((WebView) page.findViewById(R.id.myWebView)).getLastLoadedUrl());
        }
        try (InputStream html = splash.getAssets().open("userAgreement.html")) {
            // The \A delimiter matches only at input start, so next returns the whole asset as one
            // token.
            String text = new Scanner(html, "UTF-8").useDelimiter("\\A").next();
            assertTrue(text.contains("User Agreement") && text.contains("id=\"privacy\""));
        }
    }

    @Test
    public void agreeIsRememberedAndEveryLaunchGoesThroughBothAdFallbacksToMain() {
        SplashActivity splash = launch();
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The second launch shows no new dialog, so Agree was stored, and still goes to the main
        // screen and finishes.
        int dialogs = ShadowDialog.getShownDialogs().size();
        SplashActivity again = launch();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void disagreeClosesTheAppAndTheNextLaunchAsksAgain() {
        SplashActivity splash = launch();
        Dialog first = ShadowDialog.getLatestDialog();
        click(first, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(splash.isFinishing());
        // Disagree finishes the splash without starting anything; the next launch shows a new
        // dialog while the old one is no longer showing.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        launch();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        assertFalse(first.isShowing());
    }
}
