/*
 * Declares a Firebase-backed A/B test over four buckets: plain A and B buckets, plus two tracking
 * buckets that are each given one extra string. Only group B membership switches the add-photos
 * step on.
 */
package com.ebay.app.abTesting

import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest
import com.ebay.app.abTesting.firebase.FirebaseBucketName
import com.ebay.app.abTesting.firebase.FirebaseTestGroup
import com.ebay.app.sponsoredAd.models.DfpParamData

class AddPhotosPostAdAbTest : BaseFirebaseAbTest(
    TEST_ID,
    arrayOf(
        FirebaseTestGroup(FirebaseBucketName.A_ON),
        FirebaseTestGroup(FirebaseBucketName.B_ON),
        FirebaseTestGroup(FirebaseBucketName.A_TRACKING, "GBLANDROID-8226-a"),
        FirebaseTestGroup(FirebaseBucketName.B_TRACKING, "GBLANDROID-8226-b")
    )
) {

    fun isAddPhotosEnabled() = isGroupB()

    /**
     * Ignores its DfpParamData argument and always answers false.
     */
    override fun usePtgValue(dfpParamData: DfpParamData): Boolean {
        return false
    }

    companion object {
        private const val TEST_ID = "sAddPhotosPostAdTest"
    }
}
