package com.ebay.app.abTesting

import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest
import com.ebay.app.abTesting.firebase.FirebaseBucketName
import com.ebay.app.abTesting.firebase.FirebaseTestGroup
import com.ebay.app.sponsoredAd.models.DfpParamData

/**
 * A/B test of chat, with the two plain groups; it sends no ptg value.
 */
class ChatAbTest : BaseFirebaseAbTest(
    TEST_ID,
    arrayOf(
        FirebaseTestGroup(FirebaseBucketName.A_ON),
        FirebaseTestGroup(FirebaseBucketName.B_ON)
    )
) {
    override fun usePtgValue(dfpParamData: DfpParamData): Boolean {
        return false
    }

    companion object {
        private const val TEST_ID = "sChatTest"
    }
}
