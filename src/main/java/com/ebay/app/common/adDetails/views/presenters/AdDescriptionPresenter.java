/*
 * Shows an ad's formatted description in a description view, or hides the view. Subclasses decide
 * visibility through `isDescriptionVisible`, which `bindAd` calls after it has stored the new ad.
 */
package com.ebay.app.common.adDetails.views.presenters;

import android.view.View;

import com.ebay.app.common.adDetails.views.DescriptionBase;
import com.ebay.app.common.models.ad.Ad;

public class AdDescriptionPresenter {
    protected Ad ad;
    private DescriptionBase view;

    public AdDescriptionPresenter(DescriptionBase view) {
        this.view = view;
    }

    public void bindAd(Ad ad) {
        // Binding an ad equal to the current one does nothing, so repeated binds leave the view
        // untouched. Only a null ad always hides the view.
        if (ad != null && !ad.equals(this.ad)) {
            this.ad = ad;
            // The null test is on the raw description, but the displayed text comes from
            // `getFormattedDescription`.
            if (isDescriptionVisible() && ad.getDescription() != null) {
                view.setText(ad.getFormattedDescription());
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        } else if(ad == null) {
            view.setVisibility(View.GONE);
        }
    }

    protected boolean isDescriptionVisible() {
        return true;
    }
}
