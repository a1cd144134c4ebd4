package com.ebay.app.about.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ebay.app.R;
import com.ebay.app.common.activities.BaseActivity;
import com.ebay.app.common.activities.WebViewActivity;

/**
 * About the app: its name and version, and the terms, privacy and cookie pages, each opened in
 * the web view.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        setTitle(R.string.about);
        ((TextView) findViewById(R.id.aboutAppName)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.aboutVersion)).setText(getVersionName());
        findViewById(R.id.aboutTerms).setOnClickListener(v -> openPage("TermsAndConditions"));
        findViewById(R.id.aboutPrivacy).setOnClickListener(v -> openPage("PrivacyPolicy"));
        findViewById(R.id.aboutCookies).setOnClickListener(v -> openPage("CookiePolicy"));
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private void openPage(String content) {
        startActivity(new Intent(this, WebViewActivity.class).putExtra("WebViewContent", content));
    }
}
