package com.ebay.app.testing

import android.content.Intent
import android.os.Looper
import com.ebay.app.common.network.ApiProxy
import com.ebay.kijiji.it.NetworkSetup
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ClassifiedsServer
import java.time.Duration

/** The replacement server for the ad-area job tests. */
object AdAreaServer {
    /** Starts the testing helpers' one server and points the app's API at it (the Application has already read the endpoint). */
    fun start(): ClassifiedsServer = startServer().also {
        NetworkSetup.install()
        ApiProxy.getInstance().apply { reset(); reload() }
    }

    /** Runs the main looper until [done] holds while the app's background work finishes. */
    fun settle(done: () -> Boolean = { false }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(80)
        }
    }

    /** The activity the app started last, if any. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}
