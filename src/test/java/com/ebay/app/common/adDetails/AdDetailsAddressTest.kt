package com.ebay.app.common.adDetails

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.activities.SingleAdDetailsActivity
import com.ebay.app.search.activities.ViewAddressLocationActivity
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
 * J7 address: an ad whose exact address is not for the map shows its street on its page; a tap
 * opens the area around it on the app's own map screen.
 */
@RunWith(RobolectricTestRunner::class)
class AdDetailsAddressTest {
    private val server: ClassifiedsServer = AdAreaServer.start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun anAdsAddressShowsAndATapOpensItsAreaOnTheMapScreen() {
        // A maps app takes geo: links, so the address row is live.
        val maps = ComponentName("com.example.maps", "com.example.maps.MapActivity")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(maps)
            addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("geo") })
        }
        SingleAdDetailsActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), "1003")
        val activity = Robolectric.buildActivity(SingleAdDetailsActivity::class.java, AdAreaServer.nextStarted()).setup().get()
        activity.window.decorView.dispatchWindowVisibilityChanged(View.VISIBLE)
        val address = activity.requireViewById<TextView>(R.id.addressText)
        AdAreaServer.settle { address.text.isNotEmpty() }
        assertEquals("Via Toledo 156, Napoli", address.text.toString())

        activity.requireViewById<View>(R.id.adDetailsAddress).performClick()
        val map = AdAreaServer.nextStarted()!!
        assertEquals(ViewAddressLocationActivity::class.java.name, map.component?.className)
        val args = map.getBundleExtra("args")!!
        assertEquals(listOf(40.8427, 14.2489), listOf(args.getDouble("latitude"), args.getDouble("longitude")))
        assertEquals("Divano tre posti", Robolectric.buildActivity(ViewAddressLocationActivity::class.java, map).setup().get().title)
    }
}
