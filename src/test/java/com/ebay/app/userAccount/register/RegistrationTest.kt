/*
 * Walks one account from LoginActivity's register link through RegistrationActivity to activation,
 * checking the server's stored names and activation state at each step. The activation part joins
 * the server's activation link to the app's endpoint host and opens it through openLink, as the
 * system would. It then builds ActivationActivity from the intent the splash hands on. A second
 * test signs in after a RegistrationActivity has run its whole lifecycle, using a user registered
 * straight on the shared server.
 */
package com.ebay.app.userAccount.register

import android.content.Intent
import android.net.Uri
import android.widget.EditText
import com.ebay.app.R
import com.ebay.app.common.activities.UniversalDeepLinkActivity
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.testing.openLink
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.login.activities.LoginActivity
import com.ebay.app.userAccount.register.activate.ActivationActivity
import com.ebay.app.userAccount.register.activities.RegistrationActivity
import com.ebay.app.userAccount.register.fragments.RegistrationStackFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.ClassifiedsServer
import server.activationLinkOf
import server.isActive
import server.registeredNames

/**
 * Registration: the log-in screen opens registration; a valid form makes the account on the server, a bad e-mail is
 * refused first, and the link mailed to it activates the account after a restart (a wrong token is refused). Log-in still works once
 * the registration screen has been left.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    companion object {
        private lateinit var server: ClassifiedsServer

        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            server = startServer()
        }
    }

    @Test
    fun registerFromTheLoginScreen() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.requireViewById<android.view.View>(R.id.loginRegister).performClick()
        // The register row starts RegistrationActivity; settle returns that intent, which then
        // builds the activity.
        val intent = settle()!!
        assertEquals(RegistrationActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().get()
        val email = activity.requireViewById<EditText>(R.id.registrationEmail)
        // No @ in the address, so submit sets the field's error and nothing reaches the server,
        // which the null name check below confirms.
        email.setText("bruno-at-example.com")
        activity.requireViewById<EditText>(R.id.registrationName).setText("Bruno")
        activity.requireViewById<EditText>(R.id.registrationPassword).setText("secret12")
        activity.requireViewById<android.view.View>(R.id.registrationSubmit).performClick()
        // Checked right after the click, with no settle, so the refusal must be shown
        // synchronously.
        assertEquals(activity.getString(R.string.Registration_invalid_email), email.error?.toString())
        assertNull(server.registeredNames["bruno-at-example.com"])

        email.setText("bruno@example.com")
        activity.requireViewById<android.view.View>(R.id.registrationSubmit).performClick()
        // A RegistrationStackFragment in the content frame marks the accepted form; the server's
        // stored name is read only after it appears.
        settle { activity.supportFragmentManager.findFragmentById(R.id.content_frame) is RegistrationStackFragment }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.content_frame) is RegistrationStackFragment)
        assertEquals("Bruno", server.registeredNames["bruno@example.com"])

        // The value is appended straight after the host below, so it must begin with the path of
        // the link.
        val link = server.activationLinkOf("bruno@example.com")
        Session.email = "" // the link is opened after a restart: what the form held is gone
        // Each call builds a new ActivationActivity from whatever intent the splash started for
        // the link.
        fun activate(path: String): ActivationActivity = Robolectric.buildActivity(ActivationActivity::class.java,
            openLink(UniversalDeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW,
                Uri.parse("https://${AppSettings.getInstance().endpoint.host}$path")))).setup().get()
        // Prefixing x to the token keeps the link's shape but not its value: token=abc becomes
        // token=xabc.
        val wrong = activate(link.replace("token=", "token=x"))
        settle { wrong.isFinishing }
        assertEquals("Invalid or used activation link", ShadowToast.getTextOfLatestToast())
        // The refused token must leave the account inactive, so the correct link afterwards is the
        // one that activates it.
        assertFalse(server.isActive("bruno@example.com"))

        activate(link)
        // A good token ends on LoginActivity with the done toast, and the server then marks the
        // account active.
        assertEquals(LoginActivity::class.java.name, settle()?.component?.className)
        assertEquals(activity.getString(R.string.activation_done), ShadowToast.getTextOfLatestToast())
        assertTrue(server.isActive("bruno@example.com"))
    }

    @Test
    fun logInOnceTheRegistrationScreenHasBeenLeft() {
        // Registered directly, so this test does not rely on the first one; it uses a different
        // e-mail from that test's.
        server.registerUser("carla@example.com", "secret1")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.requireViewById<android.view.View>(R.id.loginRegister).performClick()
        // Created and then paused, stopped and destroyed, to stand for leaving the screen; the
        // login activity built earlier is reused afterwards.
        Robolectric.buildActivity(RegistrationActivity::class.java, settle()!!).setup().pause().stop().destroy()

        login.requireViewById<EditText>(R.id.loginEmail).setText("carla@example.com")
        login.requireViewById<EditText>(R.id.loginPassword).setText("secret1")
        login.requireViewById<android.view.View>(R.id.loginSubmit).performClick()
        settle { login.isFinishing }
        assertEquals("carla@example.com", UserManager.getInstance().loggedInUsername)
    }
}
