/*
 * Declares a Firebase-backed A/B test over plain A and B buckets and two tracking buckets that are
 * each given one string. It exposes group B membership as the switch for the MyAdsBayTree feature.
 */
package com.ebay.app.abTesting

import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest
import com.ebay.app.abTesting.firebase.FirebaseBucketName
import com.ebay.app.abTesting.firebase.FirebaseTestGroup
import com.ebay.app.sponsoredAd.models.DfpParamData

class MyAdsBayTreeAbTest : BaseFirebaseAbTest(
    TEST_ID,
    arrayOf(
        FirebaseTestGroup(FirebaseBucketName.A_ON),
        FirebaseTestGroup(FirebaseBucketName.B_ON),
        FirebaseTestGroup(FirebaseBucketName.A_TRACKING, "GBLANDROID-8437-a"),
        FirebaseTestGroup(FirebaseBucketName.B_TRACKING, "GBLANDROID-8437-b")
    )
) {

    fun isMyAdsBayTreeEnabled() = isGroupB()

    /**
     * Ignores its DfpParamData argument and always returns false.
     */
    override fun usePtgValue(dfpParamData: DfpParamData): Boolean {
        return false
    }

    companion object {
        private const val TEST_ID = "sMyAdsBayTreeTest"
    }
}
