/*
 * Runs the consent flow in Robolectric against a test server started once for the class. The
 * splash screen's next intent must lead to HomeActivity, whose consent dialog is found by its
 * fragment tag. The test checks the single clickable span in the message and follows it into
 * GdprWebActivity's WebView. It then presses Accept and reads the stored consents back through
 * GdprRepositoryImpl.
 */
package com.ebay.app.gdpr

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ebay.app.R
import com.ebay.app.common.startup.SplashScreenActivity
import com.ebay.app.gdpr.repository.GdprRepositoryImpl
import com.ebay.app.gdpr.web.GdprWebActivity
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
import org.robolectric.Shadows.shadowOf
import server.ClassifiedsServer

/**
 * Privacy consent: the start fetches the consents, Home shows the consent dialog, its link opens the privacy
 * policy page, and Accept stores the consents and closes it.
 */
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
        // settle() yields the intent the splash screen started; the !! fails when none was
        // started.
        val home = settle()!!
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        val activity: FragmentActivity = Robolectric.buildActivity(HomeActivity::class.java, home).setup().get()
        // Looks the dialog up afresh on each call, so it reports null once the fragment is gone
        // after Accept.
        val dialog = { activity.supportFragmentManager.findFragmentByTag("gdpr_dialog_tag") }
        settle { dialog() != null }

        val view = dialog()!!.requireView()
        val message = view.requireViewById<TextView>(R.id.gdprMessageTextView).text as Spanned
        // single() requires exactly one clickable span in the message; the text it covers must
        // equal the gdprMessageEnd string.
        val link = message.getSpans(0, message.length, ClickableSpan::class.java).single()
        assertEquals(activity.getString(R.string.gdprMessageEnd),
                message.subSequence(message.getSpanStart(link), message.getSpanEnd(link)).toString())
        link.onClick(view)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(GdprWebActivity::class.java.name, page.component?.className)
        val web = Robolectric.buildActivity(GdprWebActivity::class.java, page).setup().get()
        // Runs pending main-thread work so the web page's fragment is attached and has loaded its
        // URL before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val webView = web.supportFragmentManager.findFragmentById(R.id.content_frame)!!.view as WebView
        assertEquals("https://www.classifieds.example/privacy", shadowOf(webView).lastLoadedUrl)

        // The dialog's view, taken before the link was followed, is still the one whose button is
        // pressed.
        val accept = view.requireViewById<Button>(R.id.gdprAcceptButton)
        assertEquals(activity.getString(R.string.gdpr_accept), accept.text.toString())
        accept.performClick()
        settle { dialog() == null }
        assertNull(dialog())
        // Read back through the repository's own preferences (the repository outlives a test's Application).
        assertTrue(GdprRepositoryImpl.getInstance().isConsentedToEverything())
        assertTrue(GdprRepositoryImpl.getInstance().isPersonalizedAdsAllowed())
    }
}
