/*
 * Checks that an ad id inserted into FlaggedAdsDatabase reads as flagged, also through a second
 * instance, while other ids do not, and that deleting it clears the flag.
 */
package com.ebay.app.flagAds.database

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlaggedAdsDatabaseTest {

    @Test
    fun aReportedAdIsRememberedUntilItsReportIsWithdrawn() {
        val database = FlaggedAdsDatabase()
        assertFalse(database.isFlagged("1001"))

        database.insertFlaggedAd("1001")
        assertTrue(FlaggedAdsDatabase().isFlagged("1001"))
        assertFalse(database.isFlagged("1002"))

        database.deleteFlaggedAd("1001")
        assertFalse(database.isFlagged("1001"))
    }
}
