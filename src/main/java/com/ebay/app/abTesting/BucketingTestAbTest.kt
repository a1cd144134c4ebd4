package com.ebay.app.abTesting

import com.ebay.app.abTesting.config.TestConfig
import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.sponsoredAd.models.DfpParamData

/**
 * Ab Test class with its groups taken from the home feed test config
 */
class BucketingTestAbTest(private val config: TestConfig = DefaultAppConfig.getInstance().homeFeedTestConfig) : BaseFirebaseAbTest("sBucketingTestAA", config.testGroups) {

    /**
     * Groups come from homeFeedTestConfig at construction; this test never opts in to a ptg value.
     */
    override fun usePtgValue(dfpParamData: DfpParamData): Boolean {
        return false
    }

    companion object
}
