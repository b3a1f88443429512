package splash;

import android.content.DialogInterface;

import com.miriria.tools.xapks.installer.master.ui.activities.SplashActivity;

/**
 * Disagree: stores nothing and closes the app, so the next launch asks again.
 */
public final class DisagreeClickListener implements DialogInterface.OnClickListener {
    private final SplashActivity activity;

    public DisagreeClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
