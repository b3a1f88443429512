package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's splash ad, which no registry serves. No ad network is reachable
 * here, so a fetch is answered "no ad" through the listener, on the main thread, after it returns.
 */
public final class SplashAD {
    public static final int NO_AD = 5004;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(NO_AD, "no ad for " + posId)));
    }

    /** Shows nothing: no ad is ever fetched, so there is none to show. */
    public void showAd(ViewGroup container) {
    }
}
