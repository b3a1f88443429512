package ads;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.miriria.tools.xapks.installer.master.ui.activities.SplashActivity;

/**
 * The ad SDK's start callback. Once ready the splash ad is loaded; a failed start goes straight to
 * the main screen. Either only while the splash is up.
 */
public final class AdSdkInitCallback implements TTAdSdk.Callback {
    @Override
    public void success() {
        if (SplashActivity.instance != null) {
            SplashActivity.instance.loadSplash();
        }
    }

    @Override
    public void fail(int code, String message) {
        if (SplashActivity.instance != null) {
            SplashActivity.instance.goToMain();
        }
    }
}
