package com.ebay.app.common.adDetails

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.activities.SingleAdDetailsActivity
import com.ebay.app.testing.AdAreaServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ClassifiedsServer

/**
 * The ad page: an ad known by its id (deep link) is loaded from the server and its page shows it; its call
 * button dials the poster, its WhatsApp button (app installed) shares it.
 */
@RunWith(RobolectricTestRunner::class)
class AdDetailsActivityTest {
    private val server: ClassifiedsServer = AdAreaServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun anAdKnownByIdLoadsShowsItsTitleAndDescriptionAndCallsItsPoster() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        SingleAdDetailsActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), "1001")
        val activity = Robolectric.buildActivity(SingleAdDetailsActivity::class.java, AdAreaServer.nextStarted()).setup().get()
        // Robolectric leaves the window GONE; the page's sections bind while it is visible.
        activity.window.decorView.dispatchWindowVisibilityChanged(View.VISIBLE)
        val title = activity.requireViewById<TextView>(R.id.adTitle)
        AdAreaServer.settle { title.text.isNotEmpty() }

        assertEquals("Fiat Panda 1.2 Easy", title.text.toString())
        assertEquals("Unico proprietario, tagliandi regolari",
                activity.requireViewById<TextView>(R.id.adDescription).text.toString())

        activity.requireViewById<View>(R.id.ad_details_bottom_button_phone).performClick()
        val dial = AdAreaServer.nextStarted()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+39 02 1234567", dial.dataString)

        activity.requireViewById<View>(R.id.whatsapp_button).performClick()
        val share = AdAreaServer.nextStarted()!!
        assertEquals(Intent.ACTION_SEND to "com.whatsapp", share.action to share.`package`)
        assertEquals("Fiat Panda 1.2 Easy", share.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
