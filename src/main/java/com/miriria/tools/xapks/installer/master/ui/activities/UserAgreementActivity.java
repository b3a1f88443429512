/*
 * Shows the bundled user agreement: it inflates a layout holding a WebView and loads
 * userAgreement.html from the app's assets into it.
 */
package com.miriria.tools.xapks.installer.master.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.miriria.tools.xapk.installer.cn.R;

public class UserAgreementActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useragreement);

        WebView webview=findViewById(R.id.myWebView);
        webview.loadUrl("file:android_asset/userAgreement.html");

    }
}
