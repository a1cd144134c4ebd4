package com.ebay.app.p2pPayments.config;

/**
 * Payments between users through PayPal: whether they are on and which ads leave them out.
 */
public class P2pPaymentConfig {

    /**
     * The bounds AmountChecker compares a payment amount with. No amount limit is given anywhere
     * (config, server), so neither bound limits a number; text that does not parse still fails.
     */
    public static final float MINIMUM_AMOUNT = Float.NEGATIVE_INFINITY;
    public static final float MAXIMUM_AMOUNT = Float.POSITIVE_INFINITY;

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
