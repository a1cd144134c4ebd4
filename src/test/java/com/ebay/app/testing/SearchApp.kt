package com.ebay.app.testing

import android.content.Intent
import com.ebay.app.common.startup.SplashScreenActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ClassifiedsServer

/**
 * The search area's tests: the replacement server runs from @BeforeClass, as the Application reads its
 * port when it is made (before each test); [startApp] lets the splash screen load categories and
 * locations from it.
 */
object SearchApp {
    lateinit var server: ClassifiedsServer

    /** The testing helpers' one server (AccountTesting), which the app keeps for the whole run. */
    fun startServer() {
        server = com.ebay.app.testing.startServer()
    }

    fun stopServer() = server.stop()

    /** Runs the launcher until it has opened Home (the activity it opened); forgets the activities it started. */
    fun startApp(): Intent? {
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        return settle().also { shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities() }
    }
}
