package com.ebay.app.abTesting

import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.testing.SearchApp
import com.ebay.app.testing.settle
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.abTestGroupHeaders

/**
 * Sponsored ads and A/B tests: started with a remote config file, the app puts the A/B tests in the groups the file
 * names, and the X-ECG-AB-TEST-GROUP header of its requests carries their labels.
 */
@RunWith(RobolectricTestRunner::class)
class AbTestLabelsTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = SearchApp.startServer()
        @JvmStatic @AfterClass fun stop() = SearchApp.stopServer()
    }

    @Test
    fun requestsCarryTheLabelsOfTheGroupsTheConfigFileNames() {
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, javaClass.getResource("/remote-config.properties")!!.path)

        Robolectric.buildActivity(HomeActivity::class.java, SearchApp.startApp()).setup()
        val labelled = { SearchApp.server.abTestGroupHeaders.any { it.split(";").contains("6749-IconBadge_b") } }
        settle(labelled)

        assertTrue(SearchApp.server.abTestGroupHeaders.toString(), labelled())
    }
}
