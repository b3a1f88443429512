/*
 * Makes a clickable text span that starts the agreement activity from the activity given at
 * construction.
 */
package splash;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.miriria.tools.xapks.installer.master.ui.activities.UserAgreementActivity;

/**
 * The agreement dialog's "User Agreement" link: opens the bundled agreement page.
 */
public class UserAgreementSpan extends ClickableSpan {
    private final Activity activity;

    public UserAgreementSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // The stored activity starts it, not the clicked view's context, so the new screen opens
        // in that activity's task.
        activity.startActivity(new Intent(activity, UserAgreementActivity.class));
    }
}
