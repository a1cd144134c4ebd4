/*
 * Shows one web page in a WebViewFragment. onCreate reads the "WebViewContent" extra and picks a
 * title and start URL, either from resources (some switched by locale) or from caller extras.
 * onResume then builds the fragment from that URL once. The options menu and back handling both
 * work from the same URL and fragment.
 */
package com.ebay.app.common.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ebay.app.R;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.config.Constants;
import com.ebay.app.common.fragments.BaseFragment;
import com.ebay.app.common.fragments.WebViewFragment;
import com.ebay.app.userAccount.UserManager;

public class WebViewActivity extends BaseActivity2 {

    protected WebViewFragment contentFragment;

    /**
     * Stays false unless the app locale is LocaleCA; only the PrivacyPolicy and HelpDesk cases
     * read it.
     */
    private boolean useAlternateUrl;
    private String contentType;

    protected String webViewUrl;
    protected String webViewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        contentType = intent.getStringExtra("WebViewContent");

        // For example, locale tag "fr-CA" gives true and the alternate URLs, while "en-CA" gives
        // false and the default ones.
        if (AppConfig.getInstance().getLocale() == Constants.AppLocale.LocaleCA) {
            // Use the alternate URLs unless the language is en-CA
            useAlternateUrl = !AppConfig.getInstance().getLocaleTag().equals("en-CA");
        }

        // With no content extra, the switch is skipped, so the title and URL stay null.
        if (contentType != null) {
            switch (contentType) {
                case "PrivacyPolicy":
                    webViewTitle = getResources().getString(R.string.privacy_policy);
                    if (useAlternateUrl) {
                        webViewUrl = getResources().getString(R.string.privacyPolicyAlternateURL);
                    } else {
                        webViewUrl = getResources().getString(R.string.privacyPolicyURL);
                    }
                    break;
                case "TermsAndConditions":
                    webViewTitle = getResources().getString(R.string.terms_of_use);
                    webViewUrl = getResources().getString(R.string.termsAndConditionsURL);
                    break;
                case "CookiePolicy":
                    webViewTitle = getResources().getString(R.string.cookie_policy);
                    webViewUrl = getResources().getString(R.string.cookiePolicyURL);
                    break;
                case "VehicleReport":
                    webViewTitle = getResources().getString(R.string.VehicleReportWebViewTitle);
                    // The URL comes from the caller's "WebViewUrl" extra, but the title comes from
                    // resources.
                    webViewUrl = intent.getStringExtra("WebViewUrl");
                    break;
                case "HelpDesk":
                    webViewTitle = getString(R.string.HelpDesk);
                    if (useAlternateUrl) {
                        StringBuffer alternateUrl = new StringBuffer(getResources().getString(R.string.helpDeskAlternateURL));
                        webViewUrl = buildUrlWithAppParams(alternateUrl);
                    } else {
                        StringBuffer url = new StringBuffer(getResources().getString(R.string.helpDeskURL));
                        webViewUrl = buildUrlWithAppParams(url);
                    }
                    break;
                case "ExternalWebsite":
                    webViewUrl = intent.getStringExtra("WebViewUrl");
                    webViewTitle = intent.getStringExtra("WebViewTitle");
                    break;
                default:
                    // An unrecognised content type gives an empty title and URL rather than null.
                    webViewTitle = "";
                    webViewUrl = "";
                    break;
            }
        }
        // Fields are assigned before super.onCreate, so any override the base class calls during
        // creation already sees the chosen title and URL.
        super.onCreate(savedInstanceState);
    }

    /**
     * A '?' is always appended, so the base URL must not already have a query string. With
     * versionName "V", the result is base + "?apptype=android_app&appversion=V".
     */
    private String buildUrlWithAppParams(StringBuffer url) {
        url.append("?apptype=android_app");
        url.append("&appversion=");
        url.append(getAppVersion(this));
        return url.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without this check, every resume would replace the stack with a new fragment and reload
        // the page; getInitialFragment sets contentFragment, so this runs once per instance.
        if (contentFragment == null) {
            replaceStack(getInitialFragment());
        }
        lockLeftDrawer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This copies the start URL chosen in onCreate, not the page the user may have navigated
        // to inside the web view.
        if (id == R.id.copyLink) {
            final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("websiteUrl", webViewUrl);
            clipboard.setPrimaryClip(clip);
            return true;
        } else if (id == R.id.openInBrowser && webViewUrl != null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(webViewUrl));
            startActivity(browserIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The legal-page return event is sent only for signed-out users, and before the back
        // navigation decision below.
        if (contentType != null && !UserManager.getInstance().isLoggedIn()) {
            switch (contentType) {
                case "PrivacyPolicy":
                case "CookiePolicy":
                case "TermsAndConditions":
                    AnalyticsTracker analyticsTracker = new AnalyticsTracker();
                    analyticsTracker.setPageName("UserRegistrationForm").sendEvent("UserRegistrationLegalReturnClicked");
                    break;
            }
        }

        // Back first steps through the web view's own history. The activity closes only when the
        // fragment reports no page to go back to.
        if (contentFragment.canGoBack()) {
            contentFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private static String getAppVersion(final Context context) {
        String version;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        return version;
    }

    @Override
    protected String getActivityTitle() {
        return webViewTitle;
    }

    @Override
    public BaseFragment getInitialFragment() {
        // The new fragment is stored here so that onResume, the back handling and any later calls
        // all work on the same instance.
        contentFragment = WebViewFragment.newInstance(webViewUrl);
        return contentFragment;
    }

    @Override
    protected boolean atTopLevelScreen() {
        return false;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected boolean isHomeButtonEnabled() {
        return false;
    }
}
