package com.ebay.app.common.push.fcm

import android.provider.Settings
import android.widget.EditText
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import com.ebay.app.userAccount.login.activities.LoginActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.ClassifiedsServer
import server.pushSubscriptions

/**
 * Push token registration: a new push token that reaches the messaging service while a user is
 * logged in is stored, and the user's push subscriptions are sent to the server with it.
 */
@RunWith(RobolectricTestRunner::class)
class PushTokenRegistrationTest {
    companion object {
        private lateinit var server: ClassifiedsServer

        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            server = startServer().apply { registerUser("anna@example.com", "secret1") }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }

    @Test
    fun aNewTokenIsStoredAndSubscribedOnTheServer() {
        // A device has an Android id (the push url); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.requireViewById<EditText>(R.id.loginEmail).setText("anna@example.com")
        login.requireViewById<EditText>(R.id.loginPassword).setText("secret1")
        login.requireViewById<TextView>(R.id.loginSubmit).performClick()
        settle { login.isFinishing }
        val before = server.pushSubscriptions.size

        Robolectric.setupService(EcgFcmMessagingService::class.java).onNewToken("token-A")
        settle { server.pushSubscriptions.size > before }

        assertEquals("token-A", FcmRegistrationStore.getInstance().registrationId)
        assertTrue(server.pushSubscriptions.last().contains("token-A"))
    }
}
