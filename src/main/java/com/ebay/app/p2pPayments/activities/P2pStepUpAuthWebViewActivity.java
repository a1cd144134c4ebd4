package com.ebay.app.p2pPayments.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ebay.app.common.activities.BaseActivity;

/**
 * The payment provider's extra verification page ("step_up_url") in a web view; its links stay in
 * the web view, and back leaves it.
 */
public class P2pStepUpAuthWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("step_up_url"));
    }
}
