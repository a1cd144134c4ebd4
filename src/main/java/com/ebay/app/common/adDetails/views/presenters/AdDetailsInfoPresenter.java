/*
 * Binds the footer of an ad detail screen: ad id, view count, post date or status, VAT label and
 * contact section. `bindAd` picks a layout by ad kind and delegates to the `bind*` helpers.
 * `ContactVisibilityChecker` and `AppConfig` are injected so that both contact visibility and the
 * view-count fallback can be replaced.
 */
package com.ebay.app.common.adDetails.views.presenters;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ebay.app.R;
import com.ebay.app.common.adDetails.views.FooterBase;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.common.utils.DateFormatUtils;
import com.ebay.app.messageBox.TimeFormatter;
import com.ebay.core.logging.Logger;
import com.ebay.core.logging.StringUtils;

import java.util.Date;

public class AdDetailsInfoPresenter {

    /**
     * Log tag shared by the view-count logging.
     */
    private static final String logTag = Logger.tagFor(AdDetailsInfoPresenter.class);

    private ContactVisibilityChecker contactChecker;
    protected FooterBase view;
    private AppConfig config;

    public AdDetailsInfoPresenter(FooterBase view) {
        // The default checker reads the same `AppConfig` singleton passed here.
        this(new ContactVisibilityChecker(), view, AppConfig.getInstance());
    }

    public AdDetailsInfoPresenter(ContactVisibilityChecker contactChecker, FooterBase view, AppConfig config) {
        this.view = view;
        this.contactChecker = contactChecker;
        this.config = config;
    }

    /**
     * The `ad` must be non-null, because it is dereferenced at once. The Treebay check comes
     * first, so a Treebay ad always gets the reduced footer (id and contact only) regardless of
     * the later checks.
     */
    public void bindAd(Ad ad) {
        if (ad.isTreebayAd()) {
            view.setVisibility(View.VISIBLE);
            view.setAdId(ad);
            view.hideViewCountLabel();
            view.hideTimeStamp();
            view.hideViewCount();
            bindContactSection(ad);
        } else if (ad.isZipRecruiterAd()) {
            view.setVisibility(View.GONE);
        } else if (ad.isPreviewAd()) {
            view.setVisibility(View.GONE);
        }
        else {
            view.setVisibility(View.VISIBLE);
            view.setAdId(ad);
            bindViewCount(ad);
            // CAS ads keep the view count but drop the timestamp.
            if (ad.isCASAd()) {
                view.hideTimeStamp();
            }
            else {
                bindPostDate(ad);
            }
            bindContactSection(ad);
            // Without a VAT value the label is not touched, so it keeps whatever state the view
            // already had.
            if (ad.getVAT() != null) {
                view.setVATLabel(ad.getVAT());
            }
        }
    }

    /**
     * The formatted string is displayed, while the plural quantity comes from parsing the raw
     * count. A raw "1200" therefore selects the plural for 1200. A count that formats to non-blank
     * but fails `parseInt`, such as "1.2k", hides the counter. A blank formatted count is hidden
     * only when config says so; otherwise it shows as 0.
     */
    private void bindViewCount(Ad ad) {
        Log.e(logTag, "ad views: " + ad.getAdViewCount() + " was returned!");
        String formattedViewCount = ContextUtils.formatNumber(ad.getAdViewCount());
        if (!StringUtils.isBlank(formattedViewCount)) {
            try {
                view.setViewCount(R.plurals.AdVisitCounter, Integer.parseInt(ad.getAdViewCount()),
                        formattedViewCount);
                view.showViewCount();
            } catch (NumberFormatException e) {
                Log.e(logTag, "Old stats API did not return a valid value for ad view count: " + ad.getAdViewCount() + " was returned!", e);
                view.hideViewCountLabel();
                view.hideViewCount();
            }
        } else if (config.isAdViewCountHidden()) {
            view.hideViewCountLabel();
            view.hideViewCount();
        } else {
            view.setViewCount(R.plurals.AdVisitCounter, 0, "0");
            view.showViewCount();
        }
    }

    private void bindContactSection(Ad ad) {
        if (contactChecker.isContactVisible(ad)) {
            view.showContactSection(ad);
        } else {
            view.hideContactSection();
        }
    }

    /**
     * Pending ads show a status name, picked from the `AdStatusNames` array by the status enum's
     * ordinal, instead of a date. That array's order must therefore track the enum. A blank
     * formatted date falls back to the `UnknownDate` string.
     */
    private void bindPostDate(Ad ad) {
        if (ad != null) {
            if (ad.isPending()) {
                view.setStatus(R.array.AdStatusNames, ad.getStatus().ordinal());
            } else {
                String timeStampDisplay = formatPostDate(ad);
                if (StringUtils.isBlank(timeStampDisplay)) {
                    view.setTimeStamp(R.string.UnknownDate);
                } else {
                    view.setTimeStamp(timeStampDisplay);
                }
            }
        } else {
            view.setTimeStamp(R.string.UnknownDate);
        }
    }

    /**
     * Returns "" for a missing date, which `bindPostDate` maps to `UnknownDate`. Otherwise the
     * relative "recent" format is tried first, and the absolute date is used only when that result
     * is empty.
     */
    private String formatPostDate(Ad ad) {
        Date postDate = ad.getPostDateOrNull();
        String timeStampDisplay = "";
        if (postDate == null) {
            return timeStampDisplay;
        }
        TimeFormatter tf = new TimeFormatter();
        timeStampDisplay = tf.formatRecent(postDate);
        if (TextUtils.isEmpty(timeStampDisplay)) {
            timeStampDisplay = DateFormatUtils.formatDate(postDate);
        }
        return timeStampDisplay;
    }

    /**
     * Holds the contact-section rule so that tests can supply their own config.
     */
    public static class ContactVisibilityChecker {
        private AppConfig config;

        public ContactVisibilityChecker() {
            this(AppConfig.getInstance());
        }

        public ContactVisibilityChecker(AppConfig config) {
            this.config = config;
        }

        /**
         * All four conditions must hold: the feature is on, the ad exists, it is not a
         * ZipRecruiter ad, and the signed-in user does not own it.
         */
        public boolean isContactVisible(Ad ad) {
            return config.isContactSectionEnabled()
                    && ad != null
                    && !ad.isZipRecruiterAd()
                    && !ad.belongsToSignedInUser();
        }
    }
}
