/*
 * Declares a two-bucket Firebase A/B test for the bottom nav bar, with no tracking buckets. The
 * feature counts as on for group B, and otherwise when a freshly created StateUtils reports an
 * override.
 */
package com.ebay.app.abTesting

import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest
import com.ebay.app.abTesting.firebase.FirebaseBucketName
import com.ebay.app.abTesting.firebase.FirebaseTestGroup
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.sponsoredAd.models.DfpParamData

class NavBarAbTest : BaseFirebaseAbTest(
    TEST_ID, arrayOf(
        FirebaseTestGroup(FirebaseBucketName.A_ON),
        FirebaseTestGroup(FirebaseBucketName.B_ON)
    )
) {
    /**
     * Return true if the bottom nav bar feature is enabled.
     */
    fun isNavBarEnabled() = isGroupB() || StateUtils().isNavBarOverridden()

    /**
     * Always true, whatever the DfpParamData.
     */
    override fun usePtgValue(dfpParamData: DfpParamData): Boolean {
        return true
    }

    companion object {
        private const val TEST_ID = "sNavBarTest"
    }
}
