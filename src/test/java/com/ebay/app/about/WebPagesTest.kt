/*
 * Walks from a settings deep link to the about screen and then through its three web pages. An
 * https link built from the endpoint host and the settings path goes through
 * UniversalDeepLinkActivity and the splash screen, and must lead to SettingsActivity, whose about
 * row opens AboutActivity. The terms, privacy and cookie rows must each open WebViewActivity with
 * the matching title and an https address that contains the page word. The menu's copy and
 * open-in-browser actions must put that exact address on the clipboard and into a VIEW intent.
 * startServer runs once before the class.
 */
package com.ebay.app.about

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import com.ebay.app.R
import com.ebay.app.about.activities.AboutActivity
import com.ebay.app.common.activities.UniversalDeepLinkActivity
import com.ebay.app.common.activities.WebViewActivity
import com.ebay.app.common.startup.SplashScreenActivity
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.settings.activities.SettingsActivity
import com.ebay.app.settings.preferences.AboutPreference
import com.ebay.app.testing.settle
import com.ebay.app.testing.startServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Web pages: from the settings screen (opened by its web link), the about screen's terms, privacy and cookie
 * rows open the in-app web page, titled, on its https address; its menu copies that address and opens it in the
 * browser.
 */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    companion object {
        @JvmStatic @BeforeClass fun start() { startServer() }
    }

    @Test
    fun theAboutScreensPagesLoadTheirAddressesAndTheMenuActsOnThem() {
        val app = RuntimeEnvironment.getApplication()
        val host = AppSettings.getInstance().endpoint.host
        val link = Uri.parse("https://$host${app.getString(R.string.settings_path)}")
        val deepLink = Robolectric.buildActivity(UniversalDeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, link)).create().get()
        // The deep-link activity only forwards an intent, so the splash screen is started with it,
        // and settle() then gives back the intent of the activity the splash screen opens.
        Robolectric.buildActivity(SplashScreenActivity::class.java, shadowOf(deepLink).nextStartedActivity).setup()
        val settingsIntent = settle()!!
        assertEquals(SettingsActivity::class.java.name, settingsIntent.component!!.className)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, settingsIntent).setup().get()
        // The about row of the settings list.
        val list = settings.window.decorView.requireViewById<ListView>(android.R.id.list)
        // The settings list fills later, so settle polls until an AboutPreference row exists
        // before clicking it.
        settle { list.adapter?.let { adapter -> (0 until adapter.count).any { adapter.getItem(it) is AboutPreference } } == true }
        // The about row's position is looked up, not fixed, so reordering the settings does not
        // break the click.
        list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) is AboutPreference }, 0)
        val aboutIntent = shadowOf(settings).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, aboutIntent.component!!.className)
        val about = Robolectric.buildActivity(AboutActivity::class.java, aboutIntent).setup().get()

        // Each triple holds the row to click, the expected toolbar title and a word the loaded
        // address must contain.
        for ((row, title, page) in listOf(Triple(R.id.aboutTerms, R.string.terms_of_use, "terms"),
                Triple(R.id.aboutPrivacy, R.string.privacy_policy, "privacy"), Triple(R.id.aboutCookies, R.string.cookie_policy, "cookies"))) {
            about.requireViewById<View>(row).performClick()
            val intent = shadowOf(about).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
            // Lets the web fragment load its page before the title and address are read.
            settle()
            assertEquals(app.getString(title), web.supportActionBar!!.title)
            val url = shadowOf(web.supportFragmentManager.findFragmentById(R.id.content_frame)!!.view as WebView).lastLoadedUrl
            assertTrue(url, Regex("https://[^/]+/\\S*$page\\S*").matches(url))

            shadowOf(web).optionsMenu.performIdentifierAction(R.id.copyLink, 0)
            // The clipboard's first item must equal the loaded address exactly, with nothing added
            // or changed.
            assertEquals(url, app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)
            shadowOf(web).optionsMenu.performIdentifierAction(R.id.openInBrowser, 0)
            val browser = shadowOf(web).nextStartedActivity
            // Action and data are compared as one pair, so a failure shows both.
            assertEquals(Intent.ACTION_VIEW to url, browser.action to browser.dataString)
        }
    }
}
