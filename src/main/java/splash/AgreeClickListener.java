package splash;

import android.content.DialogInterface;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.miriria.tools.xapks.installer.master.ui.activities.SplashActivity;

import ads.AdSdkProvider;
import prefs.AgreementStore;

/**
 * Agree: stores the consent under the key the splash reads, then takes the ad path a later launch
 * takes: the SDK is started and its callback loads the splash ad.
 */
public final class AgreeClickListener implements DialogInterface.OnClickListener {
    private final SplashActivity activity;

    public AgreeClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AgreementStore.putBoolean(activity, "IS_AGREE_USER_AGREEMENT", true);
        dialog.dismiss();
        if (!TTAdSdk.isSdkReady()) {
            AdSdkProvider.getInstance().init();
        } else {
            activity.loadSplash();
        }
    }
}
