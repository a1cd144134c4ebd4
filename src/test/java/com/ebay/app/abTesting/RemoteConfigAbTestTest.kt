/*
 * Checks how A/B tests read remote config values that are set as defaults. With no value,
 * IconBadgeAbTest is in no group, its badge is off and its suffix is empty. MoveXPromoAbTest reads
 * its placements from a comma list, ignoring spaces, case and unknown names, and gives the same
 * result under a Turkish default locale. The defaults are cleared after each test so values do not
 * carry over.
 */
package com.ebay.app.abTesting

import com.ebay.app.abTesting.firebase.MoveXPromoAbTest
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Locale

class RemoteConfigAbTestTest {

    @After
    fun clearDefaults() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap())
    }

    @Test
    fun withoutAValueTheTestIsInNoGroup() {
        val test = IconBadgeAbTest()

        assertFalse(test.isInAnyTestGroup())
        assertFalse(test.isIconBadgeEnabled())
        assertEquals("", test.getBadgeSuffix())
    }

    @Test
    fun placementsComeFromTheRemoteCsvWhateverTheCase() {
        // " Srp" matches the SRP placement despite its space and case, and "unknown" turns on
        // nothing.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("csvMoveXPromoPlacements" to "vip, Srp,unknown"))

        val test = MoveXPromoAbTest()

        assertTrue(test.showMoveXPromoOnVip())
        assertTrue(test.showMoveXPromoOnSRP())
        assertFalse(test.showMoveXPromoOnHomeScreen())
    }

    @Test
    fun placementsAreReadAlikeOnATurkishDevice() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("csvMoveXPromoPlacements" to "vip,srp"))
        val deviceLocale = Locale.getDefault()
        // Under Turkish rules the letter i changes differently when its case is converted, so
        // placement matching must not depend on the device locale.
        Locale.setDefault(Locale("tr", "TR"))
        try {
            val test = MoveXPromoAbTest()

            assertTrue(test.showMoveXPromoOnVip())
            assertTrue(test.showMoveXPromoOnSRP())
        } finally {
            // Puts the device locale back so later tests run under it.
            Locale.setDefault(deviceLocale)
        }
    }
}
