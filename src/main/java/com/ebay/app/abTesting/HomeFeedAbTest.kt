package com.ebay.app.abTesting

import com.ebay.app.abTesting.config.TestConfig
import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.sponsoredAd.models.DfpParamData

/**
 * This is the A/B test class for home feed.
 */
class HomeFeedAbTest(private val config: TestConfig = DefaultAppConfig.getInstance().homeFeedTestConfig) : BaseFirebaseAbTest(TEST_ID, config.getTestGroups().copyOf()) {

    fun isHomeFeedTestOn() = config.isTestOn(this)

    fun isHomeFeedTestGroupA() = config.isGroupA(this)

    fun isHomeFeedTestGroupB() = config.isGroupB(this)

    /**
     * The ad shows only when the config allows it and the bAfshNativeAdEnabled flag is true. The
     * config check runs first, so the flag is read only when that check passes.
     */
    fun isNativeAdShown() = config.isNativeAdShown(this) && isAfshNativeAdEnabled()

    // boolean parameter for enabling/disabling the afsh native ad, on by default
    private fun isAfshNativeAdEnabled() = getFirebaseConfig().getBoolean("bAfshNativeAdEnabled", true)

    override fun usePtgValue(dfpParamData: DfpParamData): Boolean {
        return true
    }

    companion object {
        private const val TEST_ID = "sHomepageFeedTest"
    }
}
