package splash;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.miriria.tools.xapks.installer.master.ui.activities.SplashActivity;

/**
 * Follows the CSJ splash ad on screen: when it closes, the main screen opens.
 */
public final class CsjSplashInteractionListener implements CSJSplashAd.SplashAdListener {
    private final SplashActivity activity;

    public CsjSplashInteractionListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
        activity.goToMain();
    }
}
