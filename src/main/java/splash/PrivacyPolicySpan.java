package splash;

import android.app.Activity;

/**
 * The agreement dialog's "Privacy Policy" link. The privacy policy is a section of the bundled
 * agreement page, so it opens that page.
 */
public class PrivacyPolicySpan extends UserAgreementSpan {
    public PrivacyPolicySpan(Activity activity) {
        super(activity);
    }
}
