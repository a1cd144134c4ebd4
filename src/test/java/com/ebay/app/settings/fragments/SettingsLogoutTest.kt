/*
 * Drives the settings screen's log-out against the replacement server under Robolectric. The
 * companion registers one account per class, and the test signs it in through the shared helpers.
 * It then clicks the log-out row, confirms the dialog, and checks the activity started next and
 * the signed-out state. Each step waits with settle before acting on what the previous step
 * produced.
 */
package com.ebay.app.settings.fragments

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.ebay.app.R
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.settings.activities.SettingsActivity
import com.ebay.app.testing.logIn
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import com.ebay.app.userAccount.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.ClassifiedsServer

/** Log-in and settings: the settings screen's log-out row asks first, then signs the user out and goes back to Home. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // a screen tall enough for the whole settings list
class SettingsLogoutTest {
    companion object {
        private lateinit var server: ClassifiedsServer

        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            // startServer returns the one server the testing helpers keep for the whole run, so a
            // repeat registration of this e-mail by another class still passes: registerUser
            // accepts a 409 answer.
            server = startServer().apply { registerUser("anna@example.com", "secret1") }
        }
    }

    @Test
    fun theLogoutRowSignsOutAndOpensHome() {
        logIn("anna@example.com", "secret1")
        // Checked first, so the false asserted at the end comes from the log-out and not from a
        // sign-in that never happened.
        assertTrue(UserManager.getInstance().isLoggedIn)

        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The row may appear only after setup returns, so the click waits for it; without the wait
        // the !! below could throw.
        settle { activity.findViewById<android.view.View>(R.id.settingsLogoutButton) != null }
        activity.findViewById<android.view.View>(R.id.settingsLogoutButton)!!.performClick()
        settle { ShadowDialog.getLatestDialog()?.isShowing == true } // it asks first
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // With no condition, settle returns the next started activity or null after its rounds,
        // and a null fails the name comparison instead of throwing.
        assertEquals(HomeActivity::class.java.name, settle()?.component?.className)
        assertFalse(UserManager.getInstance().isLoggedIn)
    }
}
