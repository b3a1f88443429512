package reward;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.miriria.tools.xapks.installer.master.App;
import com.miriria.tools.xapks.installer.master.ui.activities.MainActivity;
import com.miriria.tools.xapks.installer.master.ui.install.InstallFragment;

import prefs.AdPrefs;

/**
 * Loads CSJ reward videos. When a shown video's reward is verified and the video closes, one
 * install credit is granted and the install screen, if visible, shows it.
 */
public class RewardAdManager implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
    public static RewardAdManager instance;
    public boolean rewardVerified = false;
    public boolean adLoaded = false;
    public RewardCallback callback;
    public TTRewardVideoAd rewardVideoAd;
    private final String codeId = "YOUR_CSJ_REWARD_CODE_ID";

    /** The screen that asked for the reward; it is told nothing beyond the credit itself. */
    public interface RewardCallback {
    }

    public void loadAd() {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).build();
        TTAdSdk.getAdManager().createAdNative(App.instance).loadRewardVideoAd(adSlot, this);
    }

    @Override
    public void onError(int code, String message) {
        adLoaded = false;
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        ad.setRewardAdInteractionListener(this);
        rewardVideoAd = ad;
        adLoaded = true;
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        rewardVerified = isRewardValid;
    }

    @Override
    public void onAdClose() {
        if (!rewardVerified) {
            return;
        }
        rewardVerified = false;
        AdPrefs.setInstallCount(App.instance, AdPrefs.getInstallCount(App.instance) + 1);
        InstallFragment fragment = MainActivity.installFragment;
        if (fragment != null) {
            fragment.updateInstallCount();
            fragment.showCongratulations();
        }
    }
}
