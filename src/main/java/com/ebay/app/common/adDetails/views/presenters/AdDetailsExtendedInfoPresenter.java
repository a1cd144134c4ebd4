/*
 * Shows an ad's extended info in its view when the ad has at least one extended info entry, and
 * hides the view otherwise, including for a null ad.
 */
package com.ebay.app.common.adDetails.views.presenters;

import android.view.View;

import com.ebay.app.common.adDetails.views.AdDetailsExtendedInfo;
import com.ebay.app.common.models.ad.Ad;

public class AdDetailsExtendedInfoPresenter {

    private AdDetailsExtendedInfo view;

    public AdDetailsExtendedInfoPresenter(AdDetailsExtendedInfo view) {
        this.view = view;
    }

    public void bindExtendedInfo(Ad ad) {
        if (ad != null && ad.getExtendedInfos().size() > 0) {
            view.showExtendedInfo(ad);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
