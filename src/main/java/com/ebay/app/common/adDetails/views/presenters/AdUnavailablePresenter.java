/*
 * Shows an ad-not-available panel with the ad's title, location and a message for unavailable ads.
 * It also offers direct calls that show the unavailable or edit-unavailable message.
 */
package com.ebay.app.common.adDetails.views.presenters;

import android.view.View;

import com.ebay.app.R;
import com.ebay.app.common.adDetails.PageType;
import com.ebay.app.common.models.ad.Ad;

public class AdUnavailablePresenter<T extends AdUnavailablePresenter.UnavailableAdView> {

    private T view;

    public AdUnavailablePresenter(T view) {
        this.view = view;
    }

    public void bindAd(Ad ad, PageType pageType) {
        // The panel is hidden on the seller's own VIP and for any ad that is not expired, deleted
        // or archived.
        if (pageType == PageType.SELLER_VIP || (!ad.isExpired() && !ad.isDeleted() && !ad.isArchived())) {
            view.setVisibility(View.GONE);
        } else {
            // Bind title
            view.setVisibility(View.VISIBLE);
            view.setTitle(ad.getUnicodeTitle());
            view.setLocation(ad.getLocationName());
            view.showMessage(R.string.SorryThisAdIsNotAvailable, R.string.YouMayAlsoBeInterestedInOtherItems);
        }
    }

    public void showUnavailableMessage() {
        // Sets only the message and leaves visibility as it was last set, unlike
        // showEditUnavailableMessage.
        view.showMessage(R.string.SorryThisAdIsNotAvailable, 0);
    }

    public void showEditUnavailableMessage() {
        view.setVisibility(View.VISIBLE);
        view.showMessage(R.string.SorryThisAdIsNotAvailableToEdit, 0);
    }


    public interface UnavailableAdView {
        void setTitle(String title);
        void setLocation(String location);
        void showMessage(int title, int details);
        void setVisibility(int visibility);
    }
}
