package com.ebay.app.flagAds

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ebay.app.R
import com.ebay.app.common.activities.SingleAdDetailsActivity
import com.ebay.app.testing.AdAreaServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.ClassifiedsServer
import server.flaggedAdIds

/** Reporting an ad: an ad reported from its page's menu, with a reason picked, reaches the server. */
@RunWith(RobolectricTestRunner::class)
class FlagAdTest {
    private val server: ClassifiedsServer = AdAreaServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun anAdReportedFromItsPageReachesTheServer() {
        SingleAdDetailsActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), "1002")
        val activity = Robolectric.buildActivity(SingleAdDetailsActivity::class.java, AdAreaServer.nextStarted()).setup().get()
        activity.window.decorView.dispatchWindowVisibilityChanged(View.VISIBLE)
        val title = activity.requireViewById<TextView>(R.id.adTitle)
        AdAreaServer.settle { title.text.isNotEmpty() }

        activity.onOptionsItemSelected(shadowOf(activity).optionsMenu.findItem(R.id.flag_ad_menu_item))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        AdAreaServer.settle { server.flaggedAdIds.isNotEmpty() }

        assertEquals(listOf("1002"), server.flaggedAdIds)
    }
}
