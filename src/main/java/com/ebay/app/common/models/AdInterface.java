package com.ebay.app.common.models;

/**
 * An entry of an ad list: a classified ad, a sponsored ad slot or a nudge. The provider tells the
 * lists which kind it is; resume, pause and destroy follow the hosting screen.
 */
public interface AdInterface {

    enum AdProvider {
        CLASSIFIED,
        CAS_AD,
        ZIP_RECRUITER_AD,
        SAVE_SEARCH_NUDGE,
        MY_ADS_PAYPAL_NUDGE,
        ADSENSE_AD,
        ADSENSE_BACKFILL_AD,
        SRP_TEXT_AD,
        NEW_SRP_DISPLAY_AD,
        NEW_SRP_TEXT_AD,
        NEW_SRP_TEXT_AD_PAGE_BASED,
        NEW_SRP_TOP_AD,
        NEW_SRP_BOTTOM_AD,
        HOME_FEED_DISPLAY_AD,
        HOME_FEED_TEXT_AD
    }

    AdProvider getAdProvider();

    void resume();

    void pause();

    void destroy();
}
