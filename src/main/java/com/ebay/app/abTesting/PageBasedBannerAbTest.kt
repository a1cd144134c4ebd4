/*
 * AB test read from "sPageBasedBannerPositioningSRP" with two plain groups and two tracking
 * groups. The tracking groups carry their own labels and map to test IDs B and D.
 */
package com.ebay.app.abTesting

import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest
import com.ebay.app.abTesting.firebase.FirebaseBucketName
import com.ebay.app.abTesting.firebase.FirebaseTestGroup
import com.ebay.app.abTesting.firebase.FirebaseTestId
import com.ebay.app.sponsoredAd.models.DfpParamData

class PageBasedBannerAbTest : BaseFirebaseAbTest(
    "sPageBasedBannerPositioningSRP",
    arrayOf(
        FirebaseTestGroup(FirebaseBucketName.A_ON),
        FirebaseTestGroup(FirebaseBucketName.B_ON),
        FirebaseTestGroup(FirebaseBucketName.A_TRACKING,
            "gblandroid_6991_a",
            "gblandroid_6991_a",
            testId = FirebaseTestId.B
        ),
        FirebaseTestGroup(FirebaseBucketName.B_TRACKING,
            "gblandroid_6991_b",
            "gblandroid_6991_b",
            testId = FirebaseTestId.D
        )
    )
){
    /**
     * Delegates to the base class's group check.
     */
    fun isBucketB(): Boolean {
        return isGroupB()
    }

    /**
     * Always true, so AbTestsManager.getPtgValues includes this test's non-blank ptg for every
     * placement.
     */
    override fun usePtgValue(dfpParamData: DfpParamData): Boolean {
        return true
    }

    companion object
}
