package com.ebay.app.common.startup

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.testing.settle
import com.ebay.kijiji.it.NetworkSetup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import server.ClassifiedsServer

/**
 * The start's error branch: nothing loaded yet and the server down. Its own class, so that no
 * earlier test has left categories and locations in the app's memory.
 */
@RunWith(RobolectricTestRunner::class)
class SplashScreenErrorTest {
    companion object {
        /** A free port, set before the Application is made; no server listens on it until Retry. */
        private val port = ClassifiedsServer.start("bogus:bogus").run { stop(); port }

        @JvmStatic
        @BeforeClass
        fun pointAppAtPort() {
            System.setProperty(NetworkSetup.SERVER_PORT_PROPERTY, port.toString())
        }
    }

    private var server: ClassifiedsServer? = null

    @After
    fun stopServer() {
        server?.stop()
    }

    /**
     * Server down: the error dialog's OK closes the app; Retry while the server is still down shows
     * the dialog again, and Retry once it is up opens Home.
     */
    @Test
    fun serverDownShowsErrorThenRetryOpensHome() {
        val closed = Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        assertEquals(null, settle { ShadowDialog.getLatestDialog() != null })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { closed.get().isFinishing }
        assertTrue(closed.get().isFinishing)
        closed.pause().stop().destroy()

        val first = ShadowDialog.getLatestDialog()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        assertEquals(null, settle { ShadowDialog.getLatestDialog() !== first })
        val second = ShadowDialog.getLatestDialog() as AlertDialog
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(null, settle { ShadowDialog.getLatestDialog() !== second })
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)

        server = ClassifiedsServer.start(port, "bogus:bogus")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(HomeActivity::class.java.name, settle()?.component?.className)
        assertTrue(splash.isFinishing)
    }
}
