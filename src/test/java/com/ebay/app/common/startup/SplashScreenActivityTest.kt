package com.ebay.app.common.startup

import android.content.Intent
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import com.ebay.app.userAccount.login.activities.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start: the splash runs its startup tasks against the replacement server and opens its target
 * once, from the launcher (Home) as from a link (log-in), and closes, so Back there leaves the app.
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

    /** What the splash opens next within a few seconds, if anything. */
    private fun nextOpened(): Intent? {
        var rounds = 0
        return settle { ++rounds > 15 }
    }

    @Test
    fun eachStartOpensItsTargetOnceAndClosesTheSplash() {
        val launcher = Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        launcher.get().rootView.performClick() // a tap while it loads changes nothing
        assertEquals(HomeActivity::class.java.name, settle()?.component?.className)
        assertNull(nextOpened())
        assertTrue(launcher.get().isFinishing)
        launcher.pause().stop().destroy()

        // Again, from a link, with categories and locations already at hand.
        val link = Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity::class.java)
            .putExtra("activity", LoginActivity::class.java.name)
        val linked = Robolectric.buildActivity(SplashScreenActivity::class.java, link).setup()
        assertEquals(LoginActivity::class.java.name, settle()?.component?.className)
        assertNull(nextOpened())
        assertTrue(linked.get().isFinishing)
    }
}
