package com.ebay.app.common.activities

import android.content.Intent
import android.net.Uri
import com.ebay.app.R
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.startup.SplashScreenActivity
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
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
 * Links and shortcuts: a web link to an ad on the site's host opens the splash screen, which starts the app and then
 * the ad's page with the ad the link names.
 */
@RunWith(RobolectricTestRunner::class)
class UniversalDeepLinkTest {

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
    fun aWebLinkToAnAdOpensTheAdsPageThroughTheSplashScreen() {
        val app = RuntimeEnvironment.getApplication()
        val host = AppSettings.getInstance().endpoint.host
        val link = Uri.parse("https://$host${app.getString(R.string.vip_alternate_path)}c123")

        val deepLink = Robolectric.buildActivity(UniversalDeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, link)).create().get()
        val splashIntent = shadowOf(deepLink).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, splashIntent.component!!.className)
        assertTrue(deepLink.isFinishing)

        Robolectric.buildActivity(SplashScreenActivity::class.java, splashIntent).setup()
        val next = settle()!!
        assertEquals(SingleAdDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("cas_123", next.getBundleExtra("args")!!.getParcelable<Ad>("ad")!!.id)
    }
}
