/*
 * Signs in through LoginActivity against the replacement server: one failed attempt with a wrong
 * password, then a correct one on the same screen. The account is registered once in @BeforeClass.
 * Each attempt fills the fields, clicks submit, and waits with settle for either the error text or
 * the activity finishing.
 */
package com.ebay.app.userAccount.login

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.login.activities.LoginActivity
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ClassifiedsServer

/** Log-in: the login screen signs a user in with e-mail and password against the server; a wrong password is shown. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    companion object {
        private lateinit var server: ClassifiedsServer

        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            // The shared server keeps its accounts for the whole run, and registerUser accepts a
            // 409, so another class may already have made this user.
            server = startServer().apply { registerUser("anna@example.com", "secret1") }
        }
    }

    @Test
    fun emailLoginSignsInAndClosesTheScreen_aWrongPasswordShowsTheServersMessage() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Typed with a capital A while the registered and expected name is lowercase, so a pass
        // also requires the case difference to be accepted.
        activity.requireViewById<EditText>(R.id.loginEmail).setText("Anna@example.com")
        activity.requireViewById<EditText>(R.id.loginPassword).setText("wrong")
        activity.requireViewById<TextView>(R.id.loginSubmit).performClick()
        // Waits until the error view has text; the server's message is then compared word for
        // word.
        settle { activity.requireViewById<TextView>(R.id.loginError).text.isNotEmpty() }
        assertFalse(UserManager.getInstance().isLoggedIn)
        assertEquals("Invalid user credentials", activity.requireViewById<TextView>(R.id.loginError).text.toString())

        activity.requireViewById<EditText>(R.id.loginPassword).setText("secret1")
        activity.requireViewById<TextView>(R.id.loginSubmit).performClick()
        // Success ends with the screen finishing, which is what the wait watches for; the result
        // code and login state are checked afterwards.
        settle { activity.isFinishing }
        assertTrue(UserManager.getInstance().isLoggedIn)
        assertEquals("anna@example.com", UserManager.getInstance().loggedInUsername)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
