/*
 * Shows a web page inside the app. The title bar takes the TITLE extra and the embedded WebView
 * loads the URL extra.
 */
package com.jallalor.mds.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallalor.mds.base.ActivityBase;
import com.jpt.mds.C80.R;

/**
 * 外部网页（广告链接）：标题为 TITLE，打开 URL
 */
public class ExternalWebViewActivity extends ActivityBase {

    @Override
    public int getLayoutId() {
        return R.layout.activity_external_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar.setTitleText(getIntent().getStringExtra("TITLE"));
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
