package com.ebay.app.userAccount.register

import android.widget.EditText
import com.ebay.app.R
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import com.ebay.app.userAccount.login.activities.LoginActivity
import com.ebay.app.userAccount.register.activities.RegistrationActivity
import com.ebay.app.userAccount.register.fragments.RegistrationStackFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.ClassifiedsServer
import server.registeredNames

/** Registration: the log-in screen opens registration; a valid form makes the account on the server, a bad e-mail is refused first. */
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
        val intent = settle()!!
        assertEquals(RegistrationActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().get()
        val email = activity.requireViewById<EditText>(R.id.registrationEmail)
        email.setText("bruno-at-example.com")
        activity.requireViewById<EditText>(R.id.registrationName).setText("Bruno")
        activity.requireViewById<EditText>(R.id.registrationPassword).setText("secret12")
        activity.requireViewById<android.view.View>(R.id.registrationSubmit).performClick()
        assertEquals(activity.getString(R.string.Registration_invalid_email), email.error?.toString())
        assertNull(server.registeredNames["bruno-at-example.com"])

        email.setText("bruno@example.com")
        activity.requireViewById<android.view.View>(R.id.registrationSubmit).performClick()
        settle { activity.supportFragmentManager.findFragmentById(R.id.content_frame) is RegistrationStackFragment }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.content_frame) is RegistrationStackFragment)
        assertEquals("Bruno", server.registeredNames["bruno@example.com"])
    }
}
