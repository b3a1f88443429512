package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stand-in for the CSJ ad SDK's loaded splash ad (the stand-in loader never has one). */
public interface CSJSplashAd {
    void setSplashAdListener(SplashAdListener listener);

    View getSplashView();

    interface SplashAdListener {
        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
