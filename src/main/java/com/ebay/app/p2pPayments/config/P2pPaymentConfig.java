package com.ebay.app.p2pPayments.config;

/**
 * Payments between users through PayPal: whether they are on, which ads leave them out, and the
 * amounts a payment may have.
 */
public class P2pPaymentConfig {

    /** The smallest amount a payment may have. */
    public static final float MINIMUM_AMOUNT = 1.0f;
    /** Payments must stay below this amount. */
    public static final float MAXIMUM_AMOUNT = 5000.0f;

    private static final P2pPaymentConfig INSTANCE = new P2pPaymentConfig();

    protected boolean enabled = true;
    protected boolean unlinkEnabled = true;
    protected boolean jobsAdsExcluded = true;
    protected boolean petsAdsExcluded = true;

    public static P2pPaymentConfig getInstance() {
        return INSTANCE;
    }

    public static P2pPaymentConfig get() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isUnlinkEnabled() {
        return unlinkEnabled;
    }

    public boolean isJobsAdsExcluded() {
        return jobsAdsExcluded;
    }

    public boolean isPetsAdsExcluded() {
        return petsAdsExcluded;
    }
}
