package com.ebay.app.abTesting

import com.ebay.app.common.startup.SplashScreenActivity
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Sponsored ads and A/B tests: the group a remote value puts an A/B test in is named, once the start has loaded the remote
 * config, in the X-ECG-AB-TEST-GROUP label string that every request to the server carries.
 */
@RunWith(RobolectricTestRunner::class)
class AbTestLabelsTest {

    @After
    fun clearRemoteValues() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap())
    }

    @Test
    fun theStartLabelsRequestsWithTheRemotelyChosenGroup() {
        startServer()
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("sIconBadgeAbTest" to "B_TRACKING"))

        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        settle()

        assertTrue(AbTestsManager.buildLabelString(), AbTestsManager.buildLabelString().split(";").contains("6749-IconBadge_b"))
    }
}
