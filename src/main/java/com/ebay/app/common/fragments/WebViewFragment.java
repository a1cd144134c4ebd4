package com.ebay.app.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page in a WebView that fills the fragment. The page's URL is the "WebViewFragment.url"
 * argument. A subclass sets the WebView up in configureWebView and may load the page its own way
 * in loadPaymentUrl.
 */
public class WebViewFragment extends BaseFragment {
    private static final String ARG_URL = "WebViewFragment.url";

    protected WebView mWebView;
    protected String mUrl;
    protected boolean mDialogShowing;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(requireContext());
        return mWebView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configureWebView();
        loadPaymentUrl();
    }

    /** Links the page opens stay in the WebView. */
    protected void configureWebView() {
        mWebView.setWebViewClient(new WebViewClient());
    }

    protected void loadPaymentUrl() {
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    public boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }
}
