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
import server.flaggedAds

/**
 * Reporting an ad: an ad reported from its page's menu, with a reason picked, reaches the server with that reason;
 * a cancelled report sends nothing.
 */
@RunWith(RobolectricTestRunner::class)
class FlagAdTest {
    private val server: ClassifiedsServer = AdAreaServer.start()

    @After
    fun stopServer() = server.stop()

    /** Each report the server holds, as the ad's id and the reason in its body. */
    private fun reports(): List<Pair<String, String?>> =
        server.flaggedAds.map { it.first to Regex("<reason>(.*)</reason>").find(it.second)?.groupValues?.get(1) }

    /** Opens the ad's page and its report dialog. */
    private fun openReportDialog(adId: String): AlertDialog {
        SingleAdDetailsActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), adId)
        val activity = Robolectric.buildActivity(SingleAdDetailsActivity::class.java, AdAreaServer.nextStarted()).setup().get()
        activity.window.decorView.dispatchWindowVisibilityChanged(View.VISIBLE)
        val title = activity.requireViewById<TextView>(R.id.adTitle)
        fun flagItem() = shadowOf(activity).optionsMenu?.findItem(R.id.flag_ad_menu_item)
        AdAreaServer.settle { title.text.isNotEmpty() && flagItem() != null }
        activity.onOptionsItemSelected(flagItem()!!)
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun twoAdsReportedWithDifferentReasonsReachTheServerWithTheirReasons_aCancelledReportSendsNothing() {
        openReportDialog("1002").cancel()
        openReportDialog("1002").listView.performItemClick(null, 0, 0)
        AdAreaServer.settle { reports().size == 1 }
        openReportDialog("1001").listView.performItemClick(null, 1, 1)
        AdAreaServer.settle { reports().size == 2 }

        assertEquals(listOf("1002" to "POST_REV_SPAM", "1001" to "POST_REV_FALSE"), reports())
    }
}
