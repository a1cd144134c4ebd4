package com.ebay.app.abTesting.config;

import com.ebay.app.sponsoredAd.models.DfpParamData;

/**
 * Settings of the dominant category A/B test. By default it sends its ptg value with no DFP request.
 */
public class DominantCategoryTestConfig extends TestConfig {

    public boolean usePtgValue(DfpParamData dfpParamData) {
        return false;
    }
}
