package com.ebay.app.common.startup

import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start: the splash runs its startup tasks against the replacement server and opens Home.
 * The server runs before the Application is made (ItalyConfig's NetworkSetup reads its port then).
 */
@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun start() {
            startServer()
        }
    }

    @Test
    fun startOpensHome() {
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        assertEquals(HomeActivity::class.java.name, settle()?.component?.className)
    }
}
