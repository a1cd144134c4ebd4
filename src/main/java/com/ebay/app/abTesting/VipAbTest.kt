/*
 * AB test for AFSH ads on the VIP, read from "sAfshOnVIP". It has two plain groups and two
 * tracking groups with their own label strings. Group B sets the ad count, and the test's ptg
 * applies only to the VIP placements listed here.
 */
package com.ebay.app.abTesting

import com.ebay.app.abTesting.firebase.BaseFirebaseAbTest
import com.ebay.app.abTesting.firebase.FirebaseBucketName
import com.ebay.app.abTesting.firebase.FirebaseTestGroup
import com.ebay.app.sponsoredAd.config.AdSenseConfig
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement
import com.ebay.app.sponsoredAd.definitions.SponsoredAdPlacement.*
import com.ebay.app.sponsoredAd.models.DfpParamData

/**
 * AB test for AFSH ads on the VIP.
 */
class VipAbTest : BaseFirebaseAbTest(
    "sAfshOnVIP",
    arrayOf(
        FirebaseTestGroup(FirebaseBucketName.A_ON),
        FirebaseTestGroup(FirebaseBucketName.B_ON),
        FirebaseTestGroup(FirebaseBucketName.A_TRACKING, "GBLANDROID-5826-A", "gblandroid-5826-a", "gblandroid-5826-a"),
        FirebaseTestGroup(FirebaseBucketName.B_TRACKING, "GBLANDROID-5826-B", "gblandroid-5826-b", "gblandroid-5826-b")
    )
) {
    /**
     * Number of ads used in this configuration: 2 in group B, otherwise the configured maximum.
     */
    fun getPlacementCount(): Int {
        // Group B fixes the count at 2; every other case, including no group at all, uses
        // AdSenseConfig's maximum.
        return when {
            isGroupB -> 2
            else -> AdSenseConfig.getInstance().getMaxAdCount()
        }
    }

    /**
     * Placement that are affected by this AB-test.
     */
    private fun getVipPlacements(): List<SponsoredAdPlacement> {
        // A new list is built on each call, and usePtgValue checks against it.
        return listOf(
            VIP_PRECEDING_BOTTOM_TEXT,
            VIP_BOTTOM_TEXT,
            VIP_BOTTOM_DISPLAY,
            VIP_PARTNERSHIP_TOP,
            VIP_PARTNERSHIP_BOTTOM,
            VIP_ADVERTISING_TAB,
            VIP_GALLERY,
        )
    }

    override fun usePtgValue(dfpParamData: DfpParamData): Boolean {
        // True only for the VIP placements, so other placements never receive this test's ptg.
        return dfpParamData.placement in getVipPlacements()
    }

    companion object
}
