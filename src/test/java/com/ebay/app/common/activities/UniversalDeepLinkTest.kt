/*
 * Drives the app's link entry point against a local ClassifiedsServer. Each test builds a VIEW
 * intent on the host taken from AppSettings' endpoint and lets UniversalDeepLinkActivity route it.
 * It then runs the routed screen and uses settle to wait for the next started activity or for the
 * screen to finish. One server instance lives for the whole class and serves both tests.
 */
package com.ebay.app.common.activities

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.ebay.app.R
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.startup.SplashScreenActivity
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.testing.logIn
import com.ebay.app.testing.openLink
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import com.ebay.app.userAccount.login.activities.ForgotPasswordActivity
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.login.activities.ResetPasswordActivity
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
import org.robolectric.shadows.ShadowToast
import server.ClassifiedsServer
import server.resetTokenOf

/**
 * Links and shortcuts: a web link to an ad on the site's host opens the splash screen, which starts the app and then
 * the ad's page with the ad the link names; the forgotten-password link's screen has the reset mail sent and says so,
 * and a reset link's token sets a new password, with which the user logs in.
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
        // The host comes from the endpoint the app itself uses, so the link follows whatever
        // endpoint the test setup configures.
        val host = AppSettings.getInstance().endpoint.host
        // The ad reference is the path's last segment; the id asserted at the end of this test is
        // the form in which the ad page receives it.
        val link = Uri.parse("https://$host${app.getString(R.string.vip_alternate_path)}c123")

        // Only create() runs: the link activity must hand off to the splash screen and finish
        // without being resumed.
        val deepLink = Robolectric.buildActivity(UniversalDeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, link)).create().get()
        val splashIntent = shadowOf(deepLink).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, splashIntent.component!!.className)
        assertTrue(deepLink.isFinishing)

        // setup() takes the splash screen through resume so it starts the app; settle() then
        // returns the next started activity, and the !! fails the test if there is none.
        Robolectric.buildActivity(SplashScreenActivity::class.java, splashIntent).setup()
        val next = settle()!!
        assertEquals(SingleAdDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("cas_123", next.getBundleExtra("args")!!.getParcelable<Ad>("ad")!!.id)
    }

    @Test
    fun theForgottenPasswordScreenSaysTheMailIsSent_theResetLinksTokenSetsANewPassword() {
        val app = RuntimeEnvironment.getApplication()
        fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://${AppSettings.getInstance().endpoint.host}$path"))
        server.registerUser("rosa@example.com", "secret1")

        // openLink routes the link through UniversalDeepLinkActivity and returns the intent it
        // started, from which the forgotten-password screen is then built.
        val forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java,
            openLink(UniversalDeepLinkActivity::class.java, link(app.getString(R.string.forgot_password_path)))).setup().get()
        forgot.requireViewById<EditText>(R.id.accountRequestInput).setText("rosa@example.com")
        forgot.requireViewById<View>(R.id.accountRequestSubmit).performClick()
        // Waiting until the screen finishes puts the toast check, and the token lookup after it,
        // behind the completed request.
        settle { forgot.isFinishing }
        assertEquals(app.getString(R.string.forgot_password_sent), ShadowToast.getTextOfLatestToast())

        // The token is read from the server's own record and sent back as the token query
        // parameter of the reset link.
        val token = server.resetTokenOf("rosa@example.com")
        val intent = openLink(UniversalDeepLinkActivity::class.java, link(app.getString(R.string.reset_password_path) + "?token=$token"))
        assertEquals(ResetPasswordActivity::class.java.name, intent.component!!.className)
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java, intent).setup().get()
        reset.requireViewById<EditText>(R.id.accountRequestInput).setText("secret2")
        reset.requireViewById<View>(R.id.accountRequestSubmit).performClick()
        settle { reset.isFinishing }
        assertEquals(app.getString(R.string.reset_password_done), ShadowToast.getTextOfLatestToast())
        // A successful login with the new password shows that the reset reached the server.
        logIn("rosa@example.com", "secret2")
        assertTrue(UserManager.getInstance().isLoggedIn)
    }
}
