package com.ebay.app.settings.fragments

import android.preference.Preference
import android.provider.Settings
import android.widget.ListView
import com.ebay.app.R
import com.ebay.app.settings.activities.SettingsActivity
import com.ebay.app.testing.logIn
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.ClassifiedsServer
import server.pushSubscriptions

/** Settings: turning the saved-search alerts toggle back on subscribes the user to them on the server. */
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
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val title = activity.getString(R.string.settings_push_saved_search)
        fun list() = activity.findViewById<ListView>(android.R.id.list)
        fun row() = list()?.let { l -> (0 until l.adapter.count).firstOrNull { (l.adapter.getItem(it) as? Preference)?.title == title } }
        fun toggle() = row()!!.let { list()!!.performItemClick(list()!!.getChildAt(it - list()!!.firstVisiblePosition), it, it.toLong()) }
        settle { row() != null }
        toggle() // off
        settle()
        val before = server.pushSubscriptions.size
        toggle() // on again
        settle { server.pushSubscriptions.size > before }
        assertTrue(server.pushSubscriptions.drop(before).toString(), server.pushSubscriptions.drop(before).any { "SEARCH_ALERTS" in it })
    }
}
