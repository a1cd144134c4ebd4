package com.ebay.app.about

import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.ebay.app.R
import com.ebay.app.about.activities.AboutActivity
import com.ebay.app.common.activities.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Web pages: the about screen's terms and privacy links open the in-app web page with the page's title
 * and address.
 */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {

    @Test
    fun theTermsAndPrivacyLinksOpenTheirWebPages() {
        val app = RuntimeEnvironment.getApplication()
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        for ((link, title, url) in listOf(
                Triple(R.id.aboutTerms, R.string.terms_of_use, R.string.termsAndConditionsURL),
                Triple(R.id.aboutPrivacy, R.string.privacy_policy, R.string.privacyPolicyURL))) {
            about.requireViewById<View>(link).performClick()
            val intent = shadowOf(about).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)

            val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(app.getString(title), page.supportActionBar!!.title)
            val webView = page.supportFragmentManager.findFragmentById(R.id.content_frame)!!.view as WebView
            assertEquals(app.getString(url), shadowOf(webView).lastLoadedUrl)
        }
    }
}
