package com.ebay.app.common.shortcuts

import android.content.Intent
import android.content.pm.ShortcutManager
import com.ebay.app.common.activities.ExternalDeepLinkActivity
import com.ebay.app.common.startup.SplashScreenActivity
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import com.ebay.app.search.browse.activities.BrowseAdListActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ClassifiedsServer

/**
 * Launcher shortcuts: the app sets up its search, post and my-ads shortcuts when it starts; the
 * search shortcut's link opens the app's link screen, which starts the app and then the ad list.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherShortcutTest {

    companion object {
        private lateinit var server: ClassifiedsServer

        // The Application reads the server's port when it starts, before the test is built.
        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            server = startServer()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }

    @Test
    fun theSearchShortcutOpensTheAdListThroughTheSplashScreen() {
        val app = RuntimeEnvironment.getApplication()
        val shortcuts = app.getSystemService(ShortcutManager::class.java)!!.dynamicShortcuts
        assertEquals(setOf("shortcutsearch", "shortcutpost", "shortcutmyads"), shortcuts.map { it.id }.toSet())

        val link = shortcuts.first { it.id == "shortcutsearch" }.intent!!
        assertEquals(ExternalDeepLinkActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val deepLink = Robolectric.buildActivity(ExternalDeepLinkActivity::class.java, Intent(link)).create().get()
        val splashIntent = shadowOf(deepLink).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, splashIntent.component!!.className)
        assertTrue(deepLink.isFinishing)

        Robolectric.buildActivity(SplashScreenActivity::class.java, splashIntent).setup()
        assertEquals(BrowseAdListActivity::class.java.name, settle()!!.component!!.className)
    }
}
