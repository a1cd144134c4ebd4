/*
 * Declares a Firebase-backed icon-badge A/B test whose two tracking buckets each pass the same
 * string three times. Group B enables the badge, and the group also picks the suffix.
 */
package com.ebay.app.abTesting

import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest
import com.ebay.app.abTesting.firebase.FirebaseBucketName
import com.ebay.app.abTesting.firebase.FirebaseTestGroup
import com.ebay.app.sponsoredAd.models.DfpParamData

class IconBadgeAbTest : BaseFirebaseAbTest(TEST_ID,
    arrayOf(
        FirebaseTestGroup(FirebaseBucketName.A_ON),
        FirebaseTestGroup(FirebaseBucketName.B_ON),
        FirebaseTestGroup(FirebaseBucketName.A_TRACKING, "6749-IconBadge_a", "6749-IconBadge_a", "6749-IconBadge_a"),
        FirebaseTestGroup(FirebaseBucketName.B_TRACKING, "6749-IconBadge_b", "6749-IconBadge_b", "6749-IconBadge_b")
    )) {

    fun isIconBadgeEnabled() = isGroupB()

    /**
     * Group A is tested first, so it wins if both checks held. Outside both groups the result is
     * empty, which adds no suffix.
     */
    fun getBadgeSuffix(): String {
        return when {
            isGroupA() -> "_a"
            isGroupB() -> "_b"
            else -> ""
        }
    }

    override fun usePtgValue(dfpParamData: DfpParamData): Boolean {
        return true
    }

    companion object {
        private const val TEST_ID = "sIconBadgeAbTest"
    }
}
