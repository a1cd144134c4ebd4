/*
 * Checks that the saved-search alerts row of the settings screen changes the server's push
 * subscriptions. The first test counts the server's subscription requests before switching the
 * toggle back on, and inspects only the entries added after that count. The second installs a
 * package named com.google.android.gms so that log-in subscribes the device. It then follows the
 * set of types the server holds for the device's registration id through the toggle and the
 * log-out. SettingsScreen finds the row by its title in the preference list and clicks it.
 */
package com.ebay.app.settings.fragments

import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.preference.Preference
import android.provider.Settings
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.ebay.app.R
import com.ebay.app.common.push.fcm.FcmRegistrationStore
import com.ebay.app.common.utils.GooglePlayServicesManager
import com.ebay.app.settings.activities.SettingsActivity
import com.ebay.app.testing.logIn
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.ClassifiedsServer
import server.pushSubscriptions
import server.subscribedTypes

/**
 * Settings: turning the saved-search alerts toggle back on subscribes the user to them on the server; turning
 * it off removes it from the device's subscription, and logging out removes the device's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // a screen tall enough for the whole settings list
class SettingsPushToggleTest {
    companion object {
        private lateinit var server: ClassifiedsServer

        @JvmStatic
        @BeforeClass
        fun startTheServer() {
            server = startServer().apply { registerUser("anna@example.com", "secret1") }
        }
    }

    @Test
    fun theSavedSearchToggleSubscribesOnTheServer() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        logIn("anna@example.com", "secret1")
        val settings = SettingsScreen()
        // Switching off and settling first makes the later switch-on the change under test; the
        // count read after it marks where new entries begin.
        settings.toggle() // off
        settle()
        val before = server.pushSubscriptions.size
        settings.toggle() // on again
        settle { server.pushSubscriptions.size > before }
        // The message argument prints the new entries, so a failure shows what was sent instead of
        // SEARCH_ALERTS.
        assertTrue(server.pushSubscriptions.drop(before).toString(), server.pushSubscriptions.drop(before).any { "SEARCH_ALERTS" in it })
    }

    @Test
    fun turningTheToggleOffAndLoggingOutUnsubscribeOnTheServer() {
        // A device with Play services, where log-in subscribes the device.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        // Called after the install, so any status the manager read before it is refreshed.
        GooglePlayServicesManager.getInstance().refreshStatus()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        logIn("anna@example.com", "secret1")
        val settings = SettingsScreen()
        // Read after log-in; the registration id keys the server's per-device type sets, and
        // held() gives an empty set while the device has none.
        val device = FcmRegistrationStore.getInstance().registrationId
        fun held() = server.subscribedTypes[device].orEmpty()
        settle { "SEARCH_ALERTS" in held() }
        assertTrue("$device ${server.subscribedTypes} ${server.pushSubscriptions}", "SEARCH_ALERTS" in held())
        settings.toggle() // off
        settle { "SEARCH_ALERTS" !in held() }
        assertFalse(held().toString(), "SEARCH_ALERTS" in held())
        // Shows that switching off removed only SEARCH_ALERTS, not the device's whole
        // subscription.
        assertTrue(held().isNotEmpty()) // the other types stay

        settings.activity.findViewById<View>(R.id.settingsLogoutButton)!!.performClick()
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // settle with a condition waits up to about 30 s; if the set is still not empty, the
        // assertion prints what remains.
        settle { held().isEmpty() }
        assertEquals(emptySet<String>(), held())
    }

    /** The settings screen, with its saved-search alerts toggle. */
    private class SettingsScreen {
        /**
         * Built during construction, so each SettingsScreen is a new activity; the test reuses it
         * to reach the log-out row.
         */
        val activity: SettingsActivity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        private val title = activity.getString(R.string.settings_push_saved_search)
        private fun list() = activity.findViewById<ListView>(android.R.id.list)
        /**
         * The adapter position of the first Preference whose title equals the row's string, or
         * null while the list or the row is not there yet.
         */
        private fun row() = list()?.let { l -> (0 until l.adapter.count).firstOrNull { (l.adapter.getItem(it) as? Preference)?.title == title } }
        init { settle { row() != null } }
        /**
         * performItemClick needs the on-screen child, found by subtracting firstVisiblePosition:
         * row 12 with 3 rows scrolled off is child 9. The tall h2000dp screen keeps the row among
         * the children.
         */
        fun toggle() = row()!!.let { list()!!.performItemClick(list()!!.getChildAt(it - list()!!.firstVisiblePosition), it, it.toLong()) }
    }
}
