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
import com.ebay.app.testing.startServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ClassifiedsServer
import server.setAddress

/**
 * The ad page's address: an ad whose exact address is not for the map shows its street on its page and a tap
 * opens the area around it on the app's own map screen; an exact address opens in the maps app.
 */
@RunWith(RobolectricTestRunner::class)
class AdDetailsAddressTest {
    companion object {
        private lateinit var server: ClassifiedsServer

        @JvmStatic @BeforeClass fun start() { server = startServer() }

        @JvmStatic @AfterClass fun stop() = server.stop()
    }

    init {
        AdAreaServer.start()
    }

    /** Opens the page of the ad with this id, with a maps app on the device (it takes geo: links), and checks its address. */
    private fun openAd(id: String, address: String): SingleAdDetailsActivity {
        val maps = ComponentName("com.example.maps", "com.example.maps.MapActivity")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(maps)
            addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("geo") })
        }
        SingleAdDetailsActivity.start(Robolectric.buildActivity(Activity::class.java).setup().get(), id)
        val activity = Robolectric.buildActivity(SingleAdDetailsActivity::class.java, AdAreaServer.nextStarted()).setup().get()
        activity.window.decorView.dispatchWindowVisibilityChanged(View.VISIBLE)
        val text = activity.requireViewById<TextView>(R.id.addressText)
        AdAreaServer.settle { text.text.toString() == address }
        assertEquals(address, text.text.toString())
        return activity
    }

    @Test
    fun anAdsAddressShowsAndATapOpensItsAreaOnTheMapScreen() {
        val activity = openAd("1003", "Via Toledo 156, Napoli")

        activity.requireViewById<View>(R.id.adDetailsAddress).performClick()
        val map = AdAreaServer.nextStarted()!!
        assertEquals(ViewAddressLocationActivity::class.java.name, map.component?.className)
        val args = map.getBundleExtra("args")!!
        assertEquals(listOf(40.8427, 14.2489), listOf(args.getDouble("latitude"), args.getDouble("longitude")))
        assertEquals("Divano tre posti", Robolectric.buildActivity(ViewAddressLocationActivity::class.java, map).setup().get().title)
    }

    @Test
    fun anExactAddressOpensInTheMapsApp() {
        val activity = openAd("1002", "Via Torino 12, Milano")

        activity.requireViewById<View>(R.id.adDetailsAddress).performClick()
        assertEquals("geo:0,0?q=45.4620,9.1850(Via%20Torino%2012%2C%20Milano)", AdAreaServer.nextStarted()!!.dataString)
    }

    @Test
    fun anAddressWithEmptyCoordinatesIsLookedUpWhenTapped() {
        server.setAddress("1004", "<ad:ad-address><types:street>Via Roma 3</types:street><types:city>Torino</types:city>"
                + "<types:latitude></types:latitude><types:longitude></types:longitude></ad:ad-address>", "false")
        try {
            val activity = openAd("1004", "Via Roma 3, Torino")

            // No coordinates to show: the tap asks for the address's location instead, and the page stays.
            activity.requireViewById<View>(R.id.adDetailsAddress).performClick()
            assertFalse(activity.isFinishing)
        } finally {
            server.setAddress("1004", null, null)
        }
    }
}
