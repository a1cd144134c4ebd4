/*
 * Runs the location chooser, LocationSuggestionActivity, against the server SearchApp starts once
 * for the class. Each test starts the app, sets the A/B group through Firebase Remote Config
 * defaults and opens a caller. It takes the intent the caller started and builds the chooser from
 * it by hand. Results go back through Robolectric's receiveResult, and LocationManager's saved ids
 * are checked as the lasting state. The remote config defaults are emptied after each test.
 */
package com.ebay.app.common.location.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.location.LocationManager
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.search.browse.activities.BrowseActivity
import com.ebay.app.testing.SearchApp
import com.ebay.app.testing.settle
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ClassifiedsServer
import java.time.Duration

/**
 * Choosing a location: from the browse screen (its A/B test's group B), type a place, pick the
 * server's suggestion, save: the browse screen now searches there. From Home's location header the
 * chooser opens at the location chosen last.
 */
@RunWith(RobolectricTestRunner::class)
class ChooseLocationTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = SearchApp.startServer()
        @JvmStatic @AfterClass fun stop() = SearchApp.stopServer()
    }

    @After
    fun resetRemoteConfig() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap())
    }

    @Test
    fun aPickedSuggestionIsSavedAndReturnedToTheCaller() {
        SearchApp.startApp()
        // The group is set after startApp and before the browse screen is built.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("sAbTestManager" to "B_ON"))
        val browse = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        browse.requireViewById<TextView>(R.id.browse_location).performClick()
        val intent = shadowOf(browse).nextStartedActivity
        assertEquals(LocationSuggestionActivity::class.java.name, intent.component?.className)

        val controller = Robolectric.buildActivity(LocationSuggestionActivity::class.java, intent).setup()
        val activity = controller.get()
        activity.requireViewById<EditText>(R.id.locationSuggestionSearchEditText).setText("Rom")
        val list = activity.requireViewById<RecyclerView>(R.id.locationSuggestionRecyclerView)
        // Suggestions are fetched as the text changes. The list is laid out only once it has
        // items, because without measure and layout it has no view holders to click.
        settle { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Save is a menu item, clicked through the shadow; after it the chooser must be finishing
        // with RESULT_OK.
        shadowOf(activity).clickMenuItem(R.id.save)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("2", result.getStringExtra("locationId"))
        // Saving also replaces the stored location ids with the picked one, so the choice outlives
        // the chooser.
        assertEquals(listOf("2"), LocationManager.getInstance().locationIds)

        // The result is handed back by hand: the finished chooser's result reaches the browse
        // screen only through receiveResult.
        shadowOf(browse).receiveResult(intent, Activity.RESULT_OK, result)
        settle { browse.requireViewById<TextView>(R.id.browse_location).text == "Roma" }
        assertEquals("Roma", browse.requireViewById<TextView>(R.id.browse_location).text.toString())
    }

    @Test
    fun afterALookupFailsTypingStillFindsPlaces() {
        SearchApp.startApp()
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("sAbTestManager" to "B_ON"))
        val browse = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        browse.requireViewById<TextView>(R.id.browse_location).performClick()
        val chooser = Robolectric.buildActivity(LocationSuggestionActivity::class.java, shadowOf(browse).nextStartedActivity).setup().get()
        val search = chooser.requireViewById<EditText>(R.id.locationSuggestionSearchEditText)
        val list = chooser.requireViewById<RecyclerView>(R.id.locationSuggestionRecyclerView)

        val port = SearchApp.server.port
        // The port is kept so the restarted server listens where the app already points.
        SearchApp.stopServer()
        search.setText("Nap") // the network is down for this one
        var rounds = 0
        // The condition turns true on the eleventh call, so settle runs a fixed number of rounds
        // while the lookup fails.
        settle { ++rounds > 10 }
        // SearchApp.server is replaced, so the class's stopServer closes this new instance.
        SearchApp.server = ClassifiedsServer.start(port, "bogus:bogus")

        search.setText("Rom")
        settle { (list.adapter?.itemCount ?: 0) > 0 }
        // This passes only if the chooser still searches after a failed lookup.
        assertTrue((list.adapter?.itemCount ?: 0) > 0)
    }

    /** Types a place in the chooser, picks the server's first suggestion and saves it: the chooser's answer. */
    private fun LocationSuggestionActivity.pick(typed: String): Intent {
        requireViewById<EditText>(R.id.locationSuggestionSearchEditText).setText(typed)
        val list = requireViewById<RecyclerView>(R.id.locationSuggestionRecyclerView)
        settle { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(this).clickMenuItem(R.id.save)
        return shadowOf(this).resultIntent
    }

    @Test
    fun homesLocationHeaderOpensTheChooserAtTheLocationChosenLast() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, SearchApp.startApp()).setup().get()
        fun chooseFromHeader(typed: String?): String {
            val feed = home.requireViewById<RecyclerView>(R.id.home_feed_recycler_view)
            feed.measure(0, 0)
            feed.layout(0, 0, 1000, 1000)
            // Idling the main looper lets the feed bind its header row before it is tapped.
            shadowOf(Looper.getMainLooper()).idle()
            feed.getChildAt(0).requireViewById<TextView>(R.id.home_feed_location_text).performClick()
            // The 500 ms idle lets delayed work after the tap run before the started intent is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val intent = shadowOf(home).nextStartedActivity
            val chooser = Robolectric.buildActivity(LocationSuggestionActivity::class.java, intent).setup().get()
            // The text shown on opening, before any typing, is what each call returns.
            val shown = chooser.requireViewById<EditText>(R.id.locationSuggestionSearchEditText).text.toString()
            if (typed != null) {
                shadowOf(home).receiveResult(intent, Activity.RESULT_OK, chooser.pick(typed))
            }
            return shown
        }

        // Trace: the first opening shows "Italia" and picks Roma; the second shows "Roma" and
        // picks Milano, id "4"; the third shows "Milano" and picks nothing.
        assertEquals("Italia", chooseFromHeader("Rom"))
        assertEquals("Roma", chooseFromHeader("Mil"))
        assertEquals(listOf("4"), LocationManager.getInstance().locationIds)
        assertEquals("Milano", chooseFromHeader(null)) // opened again by mistake and left as it was
        assertEquals(listOf("4"), LocationManager.getInstance().locationIds)
    }

    @Test
    fun outsideTestGroupBTheLocationTapOpensNothing() {
        SearchApp.startApp()
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("sAbTestManager" to "A_ON"))
        val browse = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        browse.requireViewById<TextView>(R.id.browse_location).performClick()
        // Under group A the tap starts no activity, so nextStartedActivity is null.
        assertNull(shadowOf(browse).nextStartedActivity)
    }
}
