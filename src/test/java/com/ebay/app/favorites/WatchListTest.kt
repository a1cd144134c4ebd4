/*
 * Ticks two ads on Home's feed, checks the ticks survive into a newly built Home, then opens the
 * watchlist through a web link and empties it, all in Robolectric against a test server started
 * once for the class. The link goes from UniversalDeepLinkActivity to SplashScreenActivity to
 * FavoritesActivity, each built from the intent the one before started. FavoritesDbWorker's stored
 * ads are the state the steps share. Each tick, delete or undo is followed by a settle on that
 * store or on the list before the next assertion, because the writes finish after the clicks.
 */
package com.ebay.app.favorites

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.activities.UniversalDeepLinkActivity
import com.ebay.app.common.fragments.AdListFragment
import com.ebay.app.common.startup.SplashScreenActivity
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.favorites.activities.FavoritesActivity
import com.ebay.app.favorites.data.db.FavoritesDbWorker
import com.ebay.app.favorites.fragments.WatchListFragment
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.testing.SearchApp
import com.ebay.app.testing.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The watchlist: two ads ticked quickly on Home's cards stay ticked on a new Home and are listed on the
 * watchlist screen (opened by its web link), fetched from the server; one is removed from the selection's
 * menu (an undo first puts it back), then all from the screen's menu, and they leave the stored watchlist;
 * the empty watchlist shows its image, says so and offers no "delete all".
 */
@RunWith(RobolectricTestRunner::class)
class WatchListTest {
    /**
     * Starts the shared test server once before any test of the class; every test here talks to
     * that same server.
     */
    companion object {
        @JvmStatic @BeforeClass fun start() = SearchApp.startServer()
    }

    /**
     * Measures and lays the list out on a 1000 by 4000 area first, because under Robolectric a
     * RecyclerView has no child views until it has been laid out; only the rows that fit that area
     * come back, not every adapter item.
     */
    private fun RecyclerView.rows(): List<View> {
        measure(0, 0); layout(0, 0, 1000, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    @Test
    fun twoAdsTickedOnHomeAreListedAndRemovedOneThenAll() {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(HomeActivity::class.java, SearchApp.startApp()).setup().get()
        val feed = home.requireViewById<RecyclerView>(R.id.home_feed_recycler_view)
        settle { (feed.adapter?.itemCount ?: 0) > 3 }
        // Keeps only rows holding an ad card title, so the feed's other widgets are skipped, and
        // takes the first two of them.
        val cards = feed.rows().filter { it.findViewById<TextView>(R.id.home_feed_ad_card_title) != null }.take(2)
        val ticks = cards.map { it.requireViewById<CheckBox>(R.id.home_feed_ad_card_watchlist) }
        ticks.forEach { it.performClick() }
        // The two clicks come straight after each other, so the test waits until both ads are in
        // the stored watchlist rather than after each click.
        settle { FavoritesDbWorker.getInstance().ads.size == 2 }
        assertEquals(listOf(true, true), ticks.map { it.isChecked })
        val titles = cards.map { it.requireViewById<TextView>(R.id.home_feed_ad_card_title).text.toString() }
        val newHome = Robolectric.buildActivity(HomeActivity::class.java).setup().get().requireViewById<RecyclerView>(R.id.home_feed_recycler_view)
        // Rows are matched by title, not position, because the new Home lays its feed out anew;
        // both cards must fall within the laid-out area for the list to hold two values.
        assertEquals(listOf(true, true), newHome.rows().filter { it.findViewById<TextView>(R.id.home_feed_ad_card_title)?.text in titles }
            .map { it.requireViewById<CheckBox>(R.id.home_feed_ad_card_watchlist).isChecked })

        val link = Uri.parse("https://${AppSettings.getInstance().endpoint.host}${app.getString(R.string.watchlist_path)}")
        val deepLink = Robolectric.buildActivity(UniversalDeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, link)).create().get()
        Robolectric.buildActivity(SplashScreenActivity::class.java, shadowOf(deepLink).nextStartedActivity).setup()
        // settle() here yields the intent the splash screen went on to start, which opens the
        // watchlist screen.
        val activity = Robolectric.buildActivity(FavoritesActivity::class.java, settle()).setup().get()
        assertEquals(app.getString(R.string.WatchList), activity.supportActionBar!!.title)
        val list = activity.requireViewById<RecyclerView>(R.id.ad_list_recycler_view)
        settle { list.rows().mapNotNull { it.findViewById<TextView>(R.id.ad_card_title)?.text?.toString() }.size == 2 }
        assertEquals(titles.toSet(), list.rows().map { it.requireViewById<TextView>(R.id.ad_card_title).text.toString() }.toSet())

        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<WatchListFragment>().single()
        // A long click starts the row selection; the selection's menu is reached through
        // AdListFragment's private actionMode field by reflection, and its delete item is pressed.
        fun deleteFirstRow() {
            list.rows()[0].performLongClick()
            (AdListFragment::class.java.getDeclaredField("actionMode").apply { isAccessible = true }.get(fragment) as ActionMode)
                .menu.performIdentifierAction(R.id.deleteAd, 0)
        }
        deleteFirstRow()
        settle { activity.findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        activity.requireViewById<View>(com.google.android.material.R.id.snackbar_action).performClick() // undo
        // The undo puts the removed ad back, so the list is at two rows again before the second
        // delete.
        settle { list.adapter!!.itemCount == 2 }
        deleteFirstRow()
        settle { FavoritesDbWorker.getInstance().ads.size == 1 }
        assertEquals(1, list.adapter!!.itemCount)

        val menu = shadowOf(activity).optionsMenu
        assertEquals(true, menu.findItem(R.id.deleteAll)?.isVisible)
        menu.performIdentifierAction(R.id.deleteAll, 0)
        settle { FavoritesDbWorker.getInstance().ads.isEmpty() }
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(0, FavoritesDbWorker.getInstance().ads.size)
        assertEquals(app.getString(R.string.FavoritesNoItemsHeader), activity.requireViewById<TextView>(R.id.noAdsTitle).text.toString())
        assertEquals(true, activity.requireViewById<View>(R.id.noAdsTitle).isShown)
        assertNotNull(activity.requireViewById<ImageView>(R.id.noAdsImage).drawable)
        assertEquals(false, shadowOf(activity).optionsMenu.findItem(R.id.deleteAll)?.isVisible)
    }
}
