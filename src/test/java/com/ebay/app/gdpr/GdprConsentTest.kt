package com.ebay.app.gdpr

import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.ebay.app.R
import com.ebay.app.common.startup.SplashScreenActivity
import com.ebay.app.gdpr.repository.GdprRepositoryImpl
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.ClassifiedsServer

/** Privacy consent: the start fetches the consents, Home shows the consent dialog, and Accept stores them and closes it. */
@RunWith(RobolectricTestRunner::class)
class GdprConsentTest {
    companion object {
        private lateinit var server: ClassifiedsServer

        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            server = startServer()
        }
    }

    @Test
    fun theStartShowsTheConsentDialogAndAcceptStoresTheConsent() {
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val home = settle()!!
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        val activity: FragmentActivity = Robolectric.buildActivity(HomeActivity::class.java, home).setup().get()
        val dialog = { activity.supportFragmentManager.findFragmentByTag("gdpr_dialog_tag") }
        settle { dialog() != null }

        dialog()!!.requireView().requireViewById<Button>(R.id.gdprAcceptButton).performClick()
        settle { dialog() == null }
        assertNull(dialog())
        // Read back through the repository's own preferences (the repository outlives a test's Application).
        assertTrue(GdprRepositoryImpl.getInstance().isConsentedToEverything())
        assertTrue(GdprRepositoryImpl.getInstance().isPersonalizedAdsAllowed())
    }
}
