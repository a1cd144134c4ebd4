package com.ebay.app.common.startup

import android.content.Intent
import android.os.Looper
import com.ebay.app.home.activities.HomeActivity
import com.ebay.kijiji.it.NetworkSetup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ClassifiedsServer
import java.time.Duration

/**
 * The start (J1): the splash runs its startup tasks against the replacement server and opens Home.
 * The port is set before the Application starts (ItalyConfig's NetworkSetup reads it).
 */
@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {
    private var server: ClassifiedsServer? = null

    @After
    fun stopServer() {
        server?.stop()
    }

    /** Runs the main looper while the app's background work finishes; the activity it starts, if any. */
    private fun settle(): Intent? {
        val app = RuntimeEnvironment.getApplication()
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(40)
        }
        return null
    }

    @Test
    fun startOpensHome() {
        server = ClassifiedsServer.start("bogus:bogus")
        System.setProperty(NetworkSetup.SERVER_PORT_PROPERTY, server!!.port.toString())
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        assertEquals(HomeActivity::class.java.name, settle()?.component?.className)
    }
}
