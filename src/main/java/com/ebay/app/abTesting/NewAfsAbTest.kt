/*
 * AB test read from the "sNewAFSTestChannelId" key with two tracking groups, A and B, mapped to
 * test IDs A and B.
 */
package com.ebay.app.abTesting

import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest
import com.ebay.app.abTesting.firebase.FirebaseBucketName
import com.ebay.app.abTesting.firebase.FirebaseTestGroup
import com.ebay.app.abTesting.firebase.FirebaseTestId
import com.ebay.app.sponsoredAd.models.DfpParamData

class NewAfsAbTest : BaseFirebaseAbTest(
    "sNewAFSTestChannelId",
    arrayOf(
        FirebaseTestGroup(
            FirebaseBucketName.A_TRACKING,
            testId = FirebaseTestId.A
        ),
        FirebaseTestGroup(
            FirebaseBucketName.B_TRACKING,
            testId = FirebaseTestId.B
        )
    )
) {

    /**
     * Always false, so this test never adds a ptg value in AbTestsManager.getPtgValues.
     */
    override fun usePtgValue(dfpParamData: DfpParamData): Boolean {
        return false
    }

    companion object
}
