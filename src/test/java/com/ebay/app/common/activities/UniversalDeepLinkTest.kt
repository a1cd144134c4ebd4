package com.ebay.app.common.activities

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.ebay.app.R
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.startup.SplashScreenActivity
import com.ebay.app.common.utils.AppSettings
import com.ebay.kijiji.it.NetworkSetup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ClassifiedsServer
import java.time.Duration

/**
 * J22: a web link to an ad on the site's host opens the splash screen, which starts the app and then
 * the ad's page with the ad the link names.
 */
@RunWith(RobolectricTestRunner::class)
class UniversalDeepLinkTest {

    private lateinit var server: ClassifiedsServer

    @Before
    fun startServer() {
        server = ClassifiedsServer.start("bogus:bogus")
        System.setProperty(NetworkSetup.SERVER_PORT_PROPERTY, server.port.toString())
    }

    @After
    fun stopServer() = server.stop()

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
        var next: Intent? = null
        for (i in 1..50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            next = shadowOf(app).nextStartedActivity
            if (next != null) break
            Thread.sleep(40)
        }
        assertEquals(SingleAdDetailsActivity::class.java.name, next!!.component!!.className)
        assertEquals("cas_123", next.getBundleExtra("args")!!.getParcelable<Ad>("ad")!!.id)
    }
}
