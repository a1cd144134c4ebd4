package com.ebay.app.common.location.activity

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.location.LocationManager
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

/** Choosing a location: from the browse screen (its A/B test's group B), type a place, pick the server's suggestion, save: the browse screen now searches there. */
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
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("sAbTestManager" to "B_ON"))
        val browse = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        browse.requireViewById<TextView>(R.id.browse_location).performClick()
        val intent = shadowOf(browse).nextStartedActivity
        assertEquals(LocationSuggestionActivity::class.java.name, intent.component?.className)

        val controller = Robolectric.buildActivity(LocationSuggestionActivity::class.java, intent).setup()
        val activity = controller.get()
        activity.requireViewById<EditText>(R.id.locationSuggestionSearchEditText).setText("Rom")
        val list = activity.requireViewById<RecyclerView>(R.id.locationSuggestionRecyclerView)
        settle { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(activity).clickMenuItem(R.id.save)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("2", result.getStringExtra("locationId"))
        assertEquals(listOf("2"), LocationManager.getInstance().locationIds)

        shadowOf(browse).receiveResult(intent, Activity.RESULT_OK, result)
        settle { browse.requireViewById<TextView>(R.id.browse_location).text == "Roma" }
        assertEquals("Roma", browse.requireViewById<TextView>(R.id.browse_location).text.toString())
    }

    @Test
    fun outsideTestGroupBTheLocationTapOpensNothing() {
        SearchApp.startApp()
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("sAbTestManager" to "A_ON"))
        val browse = Robolectric.buildActivity(BrowseActivity::class.java).setup().get()
        browse.requireViewById<TextView>(R.id.browse_location).performClick()
        assertNull(shadowOf(browse).nextStartedActivity)
    }
}
