package com.ebay.app.settings;

import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.tracking.AdSettings;

/**
 * The user-interest tracker while the remote ad settings are off (the configuration's default):
 * contacts, clicks and picture views of an ad are not recorded.
 */
public class FeatureFlagAdSettings implements AdSettings {

    @Override
    public void markContacted(Ad ad) {
    }

    @Override
    public void trackApplyClick(Ad ad) {
    }

    @Override
    public void trackBuy(Ad ad) {
    }

    @Override
    public void onImageClicked(Ad ad) {
    }
}
