package com.ebay.app.featurePurchase;

import com.ebay.app.common.config.AppConfig;

public class FeatureConstants {
    /**
     * Name of the default feature, read from the app configuration
     */
    public static final String defaultFeatureName = AppConfig.getInstance().getDefaultFeatureName();

    /**
     * Name of the listing fee feature
     */
    public static final String FEATURE_LISTING_FEE = "AD_LISTING_FEE";

    public enum FeatureDisplay {
        FEATURE_FLAG,
        FEATURE_STRIKE_THROUGH,
        FEATURE_PARTNER_TAG,
        FEATURE_BACKGROUND_COLOR,
        FEATURE_BULLET_POINTS,
        FEATURE_IN_LOCATION
    }

    public enum SellingPoint {
        POST_AD,
        EDIT_AD,
        MY_ADS,
        BANNER,
        UNKNOWN,
        SELLER_VIP,
        UPSELL,
        EXPIRED,
        REMINDER,
        REGISTER,
        SRP_EMBED
    }
}
