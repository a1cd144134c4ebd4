/*
 * Builds a dominant-category A/B test whose groups, on-state and usePtgValue answer all come from
 * an injected config, by default the one held by the app config singleton.
 */
package com.ebay.app.abTesting

import com.ebay.app.abTesting.config.DominantCategoryTestConfig
import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.sponsoredAd.models.DfpParamData

/**
 * The group array is copied so the base class holds its own array rather than the config's.
 */
class DominantCategoryAbTest(private val config: DominantCategoryTestConfig = DefaultAppConfig.getInstance().dominantCategoryAbTestConfig) :
    BaseFirebaseAbTest(TEST_ID, config.getTestGroups().copyOf()) {

    /**
     * Return [true] if the test is on
     */
    fun isInDominantCategoryTest() = config.isTestOn(this)

    override fun usePtgValue(dfpParamData: DfpParamData): Boolean {
        return config.usePtgValue(dfpParamData)
    }

    companion object {
        private const val TEST_ID = "sGlobalDominantCategory"
    }
}
