/*
 * Shows a launch screen that holds back ad loading until the user accepts an agreement dialog,
 * then tries two splash ad SDKs in turn. onCreate reads optional intent extras. It then does one
 * of three things: shows the agreement dialog when the stored flag is not set, starts TTAdSdk with
 * an AdSdkInitCallback when the SDK isn't ready, or calls loadSplash directly. loadSplash asks the
 * CSJ SDK for a splash ad sized to the screen, and a load or render failure falls back to a GDT
 * SplashAD fetch. The GDT dismissal and no-ad callbacks open MainActivity and finish this screen.
 */
package com.miriria.tools.xapks.installer.master.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.miriria.tools.xapk.installer.cn.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import splash.UserAgreementSpan;
import splash.PrivacyPolicySpan;
import splash.AgreeClickListener;
import splash.DisagreeClickListener;
import splash.CsjSplashInteractionListener;
import prefs.AgreementStore;
import ads.AdSdkInitCallback;
import ads.AdSdkProvider;

public class SplashActivity extends Activity implements SplashADListener {

    /**
     * Created only on the GDT fallback path, and onADLoaded dereferences it, so loadGDTSplash must
     * assign it before any GDT callback arrives.
     */
    public SplashAD splashAD;
    private String posId = "YOUR_GDT_SPLASH_POS_ID";
    /**
     * CSJ placement id used for the AdSlot; onCreate replaces it with a non-empty splash_rit
     * intent extra.
     */
    public String codeId = "YOUR_CSJ_SPLASH_CODE_ID";
    // 是否开启模板渲染
    public boolean expressMode = false;
    // 是否缩小广告尺寸，默认false：开屏全屏，true：高度缩小为屏幕的4/5
    public boolean halfSize = false;

    public TTAdNative adNative;
    public FrameLayout container;

    /**
     * Static handle set at the top of onCreate and cleared in onDestroy; the CSJ failure callbacks
     * return early when it is null.
     */
    public static SplashActivity instance = null;

    /**
     * Branding view shown until an ad appears; both ad-success paths hide it and reveal container.
     */
    public View appInfoView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        appInfoView = findViewById(R.id.splash_appinfo);
        container = findViewById(R.id.splash_container);
        //创建TTAdNative对象,用于调用广告请求接口
        adNative = TTAdSdk.getAdManager().createAdNative(getApplicationContext());

        // Hides the status and navigation bars; the sticky immersive flag lets a swipe show them
        // only briefly before they hide again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        Intent intent = getIntent();
        if (intent != null) {
            String splashRitFromIntent = intent.getStringExtra("splash_rit");
            // An empty or missing splash_rit keeps the default codeId, while the two boolean
            // extras fall back to false when absent.
            if (!TextUtils.isEmpty(splashRitFromIntent)) {
                codeId = splashRitFromIntent;
            }
            expressMode = intent.getBooleanExtra("is_express", false);
            halfSize = intent.getBooleanExtra("is_half_size", false);
        }

        String IS_AGREE_USER_AGREEMENT = "IS_AGREE_USER_AGREEMENT";
        // This branch loads no ad itself; what happens next is left to the listeners attached to
        // the dialog buttons.
        if (!AgreementStore.getBoolean(this, IS_AGREE_USER_AGREEMENT)) {

            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle(R.string.text_Warmreminder);
                // Non-cancelable, so back presses and outside touches cannot close the dialog
                // without a button choice.
                builder.setCancelable(false);
                String agreementText= getString(R.string.tv_UserAgreement);
                String privacyText=getString(R.string.tv_privacypolicy);
                String content=getString(R.string.text_WarmreminderContent);
                // Spans cover the first occurrence of each label in the message; if a label is
                // absent, indexOf gives -1, setSpan throws, and the catch below leaves the screen
                // without a dialog.
                int start1=content.indexOf(agreementText);
                int end1=start1+agreementText.length();

                int start2=content.indexOf(privacyText);
                int end2=start2+privacyText.length();
                SpannableString spannable = new SpannableString(content);
                spannable.setSpan(new UserAgreementSpan(this),start1,end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                spannable.setSpan(new PrivacyPolicySpan(this),start2,end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                // The colour spans reuse the clickable ranges so the link text is tinted.
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.purple_200)),start1,end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.purple_200)),start2,end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                builder.setMessage(spannable);
                builder.setPositiveButton(R.string.btn_agree, new AgreeClickListener( this));
                builder.setNeutralButton(getString(R.string.btn_notagree), new DisagreeClickListener(this));
                // show() must come first because the message TextView exists only after the dialog
                // is built, and it needs LinkMovementMethod so the clickable spans receive taps.
                AlertDialog dialog = builder.show();
                TextView textView = dialog.findViewById(android.R.id.message);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // When the SDK is not ready, it is started with AdSdkInitCallback and loadSplash is
            // not called from here.
            if (!TTAdSdk.isSdkReady()) {
                AdSdkProvider.getInstance();
                TTAdSdk.start(new AdSdkInitCallback());
            } else {
                loadSplash();
            }

        }
    }

    /**
     * Does not call super and reports every key as unhandled, so the Activity's default key
     * handling does not run from here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void loadSplash() {
        // Pixel size for image ads is the full screen width and the screen height, plus the status
        // bar height when that system dimen exists (getIdentifier returns 0 otherwise).
        int IMAGE_WIDTH = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int IMAGE_HEIGHT = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height","dimen","android");
        if (resourceId > 0) {//加上状态栏高度
            IMAGE_HEIGHT += getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }

        // The express size is in dp: pixels divided by density plus 0.5, with density forced to 1
        // when not positive; for example, 1080 px at density 3 gives a width of 360.5.
        float expressViewWidth = getResources().getDisplayMetrics().widthPixels;
        float density = getResources().getDisplayMetrics().density;
        if (density <= 0) {
            density = 1.0f;
        }
        expressViewWidth /= density;
        expressViewWidth += 0.5f;
        density = getResources().getDisplayMetrics().density;
        if (density <= 0) {
            density = 1.0f;
        }
        // The height is rounded to whole dp: 2412 px at density 3 gives (int)(804 + 0.5) = 804.
        float expressViewHeight = (int) (IMAGE_HEIGHT / density + 0.5f);
        // halfSize scales both heights to four fifths: 804 dp becomes 643.2, and 2412 px becomes
        // (int)(9648 / 5.0f) = 1929.
        if (halfSize) {
            //高度设置为屏幕的4/5
            expressViewHeight = expressViewHeight * 4.0f / 5;
            IMAGE_HEIGHT = (int) (IMAGE_HEIGHT * 4 / 5.0f);
        }
        AdSlot adSlot;
        // Only express mode passes the dp express size; both slots carry the code id, deep-link
        // support and the pixel image size.
        if (expressMode) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(IMAGE_WIDTH, IMAGE_HEIGHT)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(IMAGE_WIDTH, IMAGE_HEIGHT)
                    .build();
        }

        // The 5000 passed last is the load timeout in milliseconds; both failure callbacks below
        // route to the GDT fallback.
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                csjSplashAd.setSplashAdListener(new CsjSplashInteractionListener(SplashActivity.this));
                //获取SplashView
                View view = csjSplashAd.getSplashView();
                //把SplashView 添加到ViewGroup中
                container.removeAllViews();
                container.addView(view);
                appInfoView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
            }
            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                if (SplashActivity.instance == null) {
                    return;
                }
                loadGDTSplash();
            }
            // Loading alone shows nothing; the view is attached only in onSplashRenderSuccess.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
            }
            @Override
            public void onSplashLoadFail(CSJAdError error) {
                if (SplashActivity.instance == null) {
                    return;
                }
                loadGDTSplash();
            }
        }, 5000);
    }

    private void loadGDTSplash() {
        // fetchAdOnly loads without displaying, and onADLoaded later shows the ad inside
        // container.
        splashAD = new SplashAD(this, posId, this, 0);
        splashAD.fetchAdOnly();
    }

    @Override
    public void onADExposure() {
    }

    /**
     * 广告加载成功
     */
    @Override
    public void onADLoaded(long expireTimestamp) {
        appInfoView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        splashAD.showAd(container);
    }

    @Override
    public void onADPresent() {
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADTick(long millisUntilFinished) {
    }

    /**
     * A finished GDT ad and a GDT failure both lead to MainActivity, so the screen moves on
     * whichever way the fallback ends.
     */
    @Override
    public void onADDismissed() {
        goToMain();
    }

    @Override
    public void onNoAD(AdError adError) {
        goToMain();
    }

    /**
     * finish removes the splash screen from the back stack, so pressing back from MainActivity
     * does not return here.
     */
    public void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    @Override
    public void onDestroy() {
        // Clearing the static handle makes later CSJ failure callbacks return instead of starting
        // a GDT fetch on a destroyed activity.
        instance = null;
        super.onDestroy();
    }
}
