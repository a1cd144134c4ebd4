/*
 * Declares a Firebase-backed A/B test for hiding SMS contact, with plain A and B buckets and two
 * tracking buckets that are each given one string. It adds no group accessor beyond the base
 * class.
 */
package com.ebay.app.abTesting

import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest
import com.ebay.app.abTesting.firebase.FirebaseBucketName
import com.ebay.app.abTesting.firebase.FirebaseTestGroup
import com.ebay.app.sponsoredAd.models.DfpParamData

class HideSmsContactAbTest : BaseFirebaseAbTest(
    TEST_ID,
    arrayOf(
        FirebaseTestGroup(FirebaseBucketName.A_ON),
        FirebaseTestGroup(FirebaseBucketName.B_ON),
        FirebaseTestGroup(FirebaseBucketName.A_TRACKING, "gblandroid-8062-a"),
        FirebaseTestGroup(FirebaseBucketName.B_TRACKING, "gblandroid-8062-b")
    )
) {
    /**
     * Ignores its DfpParamData argument, so the answer is always false.
     */
    override fun usePtgValue(dfpParamData: DfpParamData): Boolean {
        return false
    }

    companion object {
        private const val TEST_ID = "sHideSmsContactTest"
    }
}
