package com.ebay.app.common.startup

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.ebay.app.home.activities.HomeActivity
import com.ebay.kijiji.it.NetworkSetup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.ClassifiedsServer
import java.time.Duration

/**
 * The start (J1): the splash runs its startup tasks against the replacement server and opens Home;
 * with the server down it shows the error dialog, whose Retry opens Home once the server is up.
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

    @Test
    fun serverDownShowsErrorDialogAndRetryOpensHomeOnceItIsUp() {
        val port = ClassifiedsServer.start("bogus:bogus").apply { stop() }.port
        System.setProperty(NetworkSetup.SERVER_PORT_PROPERTY, port.toString())
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        assertNull(settle())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)

        server = ClassifiedsServer.start(port, "bogus:bogus")
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(HomeActivity::class.java.name, settle()?.component?.className)
    }
}
