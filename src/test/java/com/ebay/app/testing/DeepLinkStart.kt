package com.ebay.app.testing

import android.content.Intent
import android.os.Looper
import com.ebay.app.common.startup.SplashScreenActivity
import com.ebay.kijiji.it.NetworkSetup
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ClassifiedsServer
import java.time.Duration

/**
 * The replacement server, started before the Application (build one before any activity), and the
 * splash screen a link hands over to: it starts the app and then the link's screen.
 */
class DeepLinkStart {
    private val server = ClassifiedsServer.start("bogus:bogus").also {
        System.setProperty(NetworkSetup.SERVER_PORT_PROPERTY, it.port.toString())
    }

    fun stop() = server.stop()

    /** Runs the splash screen with the intent a link screen started, and gives the next activity it starts. */
    fun openThroughSplash(splashIntent: Intent): Intent {
        Robolectric.buildActivity(SplashScreenActivity::class.java, splashIntent).setup()
        val app = RuntimeEnvironment.getApplication()
        for (i in 1..50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(40)
        }
        throw AssertionError("the splash screen started nothing")
    }
}
