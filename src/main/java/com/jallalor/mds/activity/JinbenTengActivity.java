/*
 * Minimal full-screen browser. A WebView built in code, with no title bar or layout resource,
 * opens the address in the urlplace extra and keeps navigation inside itself.
 */
package com.jallalor.mds.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class JinbenTengActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("urlplace"));
    }
}
