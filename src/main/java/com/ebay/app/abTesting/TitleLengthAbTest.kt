/*
 * Declares a Firebase-backed title-length A/B test with plain A and B buckets and two tracking
 * buckets that are each given one string. It adds no accessor, so group checks go through the base
 * class.
 */
package com.ebay.app.abTesting

import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest
import com.ebay.app.abTesting.firebase.FirebaseBucketName
import com.ebay.app.abTesting.firebase.FirebaseTestGroup
import com.ebay.app.sponsoredAd.models.DfpParamData

class TitleLengthAbTest : BaseFirebaseAbTest(
    TEST_ID,
    arrayOf(
        FirebaseTestGroup(FirebaseBucketName.A_ON),
        FirebaseTestGroup(FirebaseBucketName.B_ON),
        FirebaseTestGroup(FirebaseBucketName.A_TRACKING, "GBLANDROID-8237-a"),
        FirebaseTestGroup(FirebaseBucketName.B_TRACKING, "GBLANDROID-8237-b")
    )
) {

    /**
     * Always false, whatever the DfpParamData argument holds.
     */
    override fun usePtgValue(dfpParamData: DfpParamData): Boolean {
        return false
    }

    companion object {
        private const val TEST_ID = "sTitleLengthTest"
    }
}
