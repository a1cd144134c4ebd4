package com.ebay.app.common.startup

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ebay.app.R
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.testing.settle
import com.ebay.kijiji.it.NetworkSetup
import org.junit.After
import org.junit.Assert.assertEquals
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

    /** Server down: the network error dialog shows; Retry once the server is up opens Home. */
    @Test
    fun serverDownShowsErrorThenRetryOpensHome() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        assertEquals(null, settle { ShadowDialog.getLatestDialog() != null })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(splash.getString(R.string.NoNetworkError), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

        server = ClassifiedsServer.start(port, "bogus:bogus")
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(HomeActivity::class.java.name, settle()?.component?.className)
    }
}
