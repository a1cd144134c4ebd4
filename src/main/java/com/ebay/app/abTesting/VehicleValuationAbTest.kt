/*
 * Declares a Firebase-backed vehicle-valuation A/B test with plain A and B buckets and two
 * tracking buckets that are each given one string. Membership in group B alone turns the valuation
 * feature on.
 */
package com.ebay.app.abTesting

import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest
import com.ebay.app.abTesting.firebase.FirebaseBucketName
import com.ebay.app.abTesting.firebase.FirebaseTestGroup
import com.ebay.app.sponsoredAd.models.DfpParamData

class VehicleValuationAbTest : BaseFirebaseAbTest(
    TEST_ID,
    arrayOf(
        FirebaseTestGroup(FirebaseBucketName.A_ON),
        FirebaseTestGroup(FirebaseBucketName.B_ON),
        FirebaseTestGroup(FirebaseBucketName.A_TRACKING, "gblandroid_6682_a"),
        FirebaseTestGroup(FirebaseBucketName.B_TRACKING, "gblandroid_6682_b")
    )
){
    fun isVehicleValuationEnabled(): Boolean {
        return isGroupB()
    }

    /**
     * Ignores its DfpParamData argument and always returns false.
     */
    override fun usePtgValue(dfpParamData: DfpParamData): Boolean {
        return false
    }

    companion object {
        private const val TEST_ID = "sVehicleValuationAbTest"
    }
}
