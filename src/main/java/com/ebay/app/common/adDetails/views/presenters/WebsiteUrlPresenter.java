/*
 * Shows an ad's external website entry and opens it on request, logging an analytics click event
 * first. `bindAd` must run before `openWebsite`, because it stores the ad and the URI that the
 * open step uses. The optional user profile, given through `setUserProfile`, supplies the display
 * name passed with the URI.
 */
package com.ebay.app.common.adDetails.views.presenters;

import android.net.Uri;
import android.text.TextUtils;

import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.userAccount.models.UserProfile;

public class WebsiteUrlPresenter {
    private AnalyticsTracker analytics;
    private Ad ad;
    private UserProfile userProfile;
    private WebsiteUrlView view;

    /**
     * Taken from the ad in `bindAd`. It is null when the ad has no external website.
     */
    private Uri websiteUri;

    public WebsiteUrlPresenter(WebsiteUrlView view) {
        this(view, new AnalyticsTracker());
    }

    public WebsiteUrlPresenter(WebsiteUrlView view, AnalyticsTracker analytics) {
        this.analytics = analytics;
        this.view = view;
    }

    public interface WebsiteUrlView {

        void showWebsiteSection();

        void openWebsite(Uri url, String displayName);

        void showWebsiteLabel();
    }

    /**
     * The `ad` must be non-null. A null URI leaves the section as it is; nothing is hidden here.
     */
    public void bindAd(Ad ad) {
        this.ad = ad;
        this.websiteUri = ad.getExternalWebsiteUri();
        if (websiteUri != null) {
            view.showWebsiteSection();
            view.showWebsiteLabel();
        }
    }

    /**
     * Without a profile the display name stays "". With one, the order is business name, then
     * display name, then the URI's host.
     */
    public void openWebsite() {
        trackWebsiteClick();
        String websiteDisplayName = "";
        if (userProfile != null) {
            if (!TextUtils.isEmpty(userProfile.getCasBusinessName())) {
                websiteDisplayName = userProfile.getCasBusinessName();
            } else if (!TextUtils.isEmpty(userProfile.getDisplayName())) {
                websiteDisplayName = userProfile.getDisplayName();
            } else {
                websiteDisplayName = websiteUri.getHost();
            }
        }

        view.openWebsite(websiteUri, websiteDisplayName);
    }

    /**
     * Sends the `R2SExternalBegin` event, labelled `btn=WebsiteURL` on the VIP page, with the ad
     * stored by `bindAd`.
     */
    private void trackWebsiteClick() {
        analytics.setAd(ad)
                .addCommonParams()
                .setPageName("VIP")
                .setLabel("btn=WebsiteURL")
                .sendEvent("R2SExternalBegin");
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
