package ads;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.miriria.tools.xapks.installer.master.App;

/**
 * Holds the ad SDK's start-up: the first getInstance gives the SDK its config, init starts it.
 */
public final class AdSdkProvider {
    private static AdSdkProvider instance;
    private final String appId = "YOUR_CSJ_APP_ID";

    private AdSdkProvider() {
        TTAdSdk.init(App.instance, new TTAdConfig.Builder().appId(appId).build());
    }

    public static synchronized AdSdkProvider getInstance() {
        if (instance == null) {
            instance = new AdSdkProvider();
        }
        return instance;
    }

    public void init() {
        TTAdSdk.start(new AdSdkInitCallback());
    }
}
