/*
 * Tests saved searches end to end against a local server with one registered user. `saveSearch`
 * saves from a keyword's results screen and waits until both the server and `SavedSearchManager`
 * have one more entry. `openListByLink` reaches the saved-search list through its deep link and
 * the splash screen. The single test runs as one sequence that shares server and login state: it
 * saves two searches, logs in again, checks Home and the list, deletes with undo, deletes for
 * good, opens the remaining search and deletes it from its results, and finally signs out.
 */
package com.ebay.app.search.savedSearch

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.activities.UniversalDeepLinkActivity
import com.ebay.app.common.startup.SplashScreenActivity
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.search.activities.SearchAdListActivity
import com.ebay.app.search.models.SearchParametersFactory
import com.ebay.app.search.savedSearch.activities.SavedSearchActivity
import com.ebay.app.search.savedSearch.activities.SavedSearchAdListActivity
import com.ebay.app.search.savedSearch.fragments.SaveSearchDialog
import com.ebay.app.search.savedSearch.manager.SavedSearchManager
import com.ebay.app.testing.SearchApp
import com.ebay.app.testing.logIn
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.userAccount.UserManager
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.savedSearchBodies

/**
 * Saved searches: a search saved from its results screen is stored on the server, loaded from it at
 * log-in and shown on Home;
 * the list reached by its link shows it, opens its results, deletes it from a long press (undone
 * from the snackbar, then for good); signed out, the list is empty. A saved search is deleted from
 * its results screen too.
 */
@RunWith(RobolectricTestRunner::class)
class SaveSearchTest {
    companion object {
        /**
         * Registers the account once per class; each log-in below uses it.
         */
        @JvmStatic @BeforeClass fun start() = SearchApp.startServer().also { SearchApp.server.registerUser("sara@example.com", "secret1") }
        @JvmStatic @AfterClass fun stop() = SearchApp.stopServer()
    }

    /** Saves the keyword's search from its results screen, as the user does (where names can't be edited, with none). */
    private fun saveSearch(keyword: String): Activity {
        // The results screen reads its search from the `search-parameters` parcelable inside the
        // `args` extra.
        val args = Bundle().apply { putParcelable("search-parameters", SearchParametersFactory.Builder().setKeyword(keyword).build()) }
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchAdListActivity::class.java).putExtra("args", args)
        val results = Robolectric.buildActivity(SearchAdListActivity::class.java, intent).setup().get()
        // Counts taken before the save, so the wait below holds whatever was saved earlier.
        val saved = SearchApp.server.savedSearchBodies.size
        val held = SavedSearchManager.getInstance().totalCount
        // Waits for the results to load before the save menu item is used.
        settle { (results.findViewById<RecyclerView>(R.id.ad_list_recycler_view)?.adapter?.itemCount ?: 0) > 0 }
        shadowOf(results).clickMenuItem(R.id.save_search)
        val tag = SaveSearchDialog::class.java.name
        // The dialog is a fragment whose view exists only after it is shown, hence the wait.
        settle { results.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        // Done is pressed without typing a name, so the search is saved unnamed.
        results.supportFragmentManager.findFragmentByTag(tag)!!.requireView().requireViewById<View>(R.id.done).performClick()
        // Both counts must grow: the server's and the local manager's, which lag each other.
        settle { SearchApp.server.savedSearchBodies.size > saved && SavedSearchManager.getInstance().totalCount > held }
        return results
    }

    /** Opens the saved-search list through its link, from the splash screen. */
    private fun openListByLink(): ListView {
        // The link is the endpoint's host followed by the app's saved-searches path string.
        val link = Uri.parse("https://${AppSettings.getInstance().endpoint.host}${RuntimeEnvironment.getApplication().getString(R.string.saved_searches_path)}")
        val deepLink = Robolectric.buildActivity(UniversalDeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, link)).create().get()
        // The splash screen receives the intent the deep-link screen started.
        Robolectric.buildActivity(SplashScreenActivity::class.java, shadowOf(deepLink).nextStartedActivity).setup()
        val opened = settle()!!
        assertEquals(SavedSearchActivity::class.java.name, opened.component?.className)
        // Returns the list view of the saved-search screen built from that intent.
        return Robolectric.buildActivity(SavedSearchActivity::class.java, opened).setup().get().requireViewById(R.id.saved_search_list)
    }

    /**
     * Reads names through the adapter, so the list does not need a layout first.
     */
    private fun ListView.names(): List<String> = (0 until count).map { adapter.getItem(it).toString() }

    @Test
    fun aSavedSearchIsOnTheServerListedOpensItsResultsAndIsDeletedFromThem() {
        val homeScreen = Robolectric.buildActivity(HomeActivity::class.java, SearchApp.startApp()).setup()
        val home = homeScreen.get()
        // Logs in after Home is up, so Home can show what the log-in loads.
        logIn("sara@example.com", "secret1")

        saveSearch("vespa")
        saveSearch("panda")
        UserManager.getInstance().resetLogin() // a fresh log-in holds them as the server lists them
        logIn("sara@example.com", "secret1")
        // Both searches must be back from the server before Home is redrawn.
        settle { SavedSearchManager.getInstance().totalCount == 2 }
        val feed = home.requireViewById<RecyclerView>(R.id.home_feed_recycler_view)
        // The pause and resume cycle makes Home refresh its feed.
        homeScreen.pause().resume()
        feed.measure(0, 0); feed.layout(0, 0, 1000, 4000)
        // The feed's third child is the saved-search header, which shows the count in parentheses,
        // here `(2)`.
        assertEquals(home.getString(R.string.YourSavedSearches) + " (2)", feed.getChildAt(2).requireViewById<TextView>(R.id.home_feed_recent_search_title).text)

        val list = openListByLink()
        settle { list.names().size == 2 }
        val names = list.names()
        // `panda`, saved last, is listed first.
        assertTrue(names.toString(), names[0].endsWith("('panda')") && names[1].endsWith("('vespa')")) // unnamed: described

        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).performLongClick()
        val menu = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // The menu's first item deletes, and the row leaves the list at once, before any server
        // call.
        shadowOf(menu.listView).performItemClick(0)
        assertEquals(names.drop(1), list.names())
        // Idling the looper lets the undo snackbar appear.
        shadowOf(Looper.getMainLooper()).idle()
        val undo = list.rootView.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
        undo!!.performClick()
        // Undo puts the row back in the same place.
        assertEquals(names, list.names())

        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // The same delete again, this time without undo, reaches the server.
        list.getChildAt(0).performLongClick()
        shadowOf((ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView).performItemClick(0)
        // One of the two bodies is left on the server, the `vespa` search.
        settle { SearchApp.server.savedSearchBodies.size == 1 }
        assertEquals(1, SearchApp.server.savedSearchBodies.size)

        // The remaining row, `vespa`, opens its saved-search results screen.
        shadowOf(list).performItemClick(0)
        val opened = shadowOf(list.context as Activity).nextStartedActivity
        assertEquals(SavedSearchAdListActivity::class.java.name, opened.component?.className)
        val savedResults = Robolectric.buildActivity(SavedSearchAdListActivity::class.java, opened).setup().get()
        val ads = savedResults.requireViewById<RecyclerView>(R.id.ad_list_recycler_view)
        settle { (ads.adapter?.itemCount ?: 0) > 0 }
        ads.measure(0, 0); ads.layout(0, 0, 1000, 4000)
        // The saved keyword brings back the Vespa ad as the first card.
        assertEquals("Vespa Primavera 125", ads.getChildAt(0).requireViewById<TextView>(R.id.ad_card_title).text)

        shadowOf(savedResults).clickMenuItem(R.id.save_search) // saved already: the item deletes it, once confirmed
        // The confirmation dialog shows asynchronously, so the test waits for it.
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting the last saved search empties the server's list.
        settle { SearchApp.server.savedSearchBodies.isEmpty() }
        assertTrue(SearchApp.server.savedSearchBodies.isEmpty())

        UserManager.getInstance().resetLogin() // signed out, the list has nothing to load, and no worker dies trying
        val crashes = mutableListOf<Throwable>()
        // Keeps the current handler so that it can be restored after the signed-out run.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Collects uncaught exceptions from any thread while the list opens signed out.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        val signedOut = openListByLink()
        var rounds = 0
        // The condition is false for its first ten checks, which holds `settle` for several rounds
        // so background work gets its chance to fail.
        settle { ++rounds > 10 }
        // The handler is restored before the asserts, so a failure does not leave it replaced.
        Thread.setDefaultUncaughtExceptionHandler(handler)
        assertEquals(0, signedOut.count)
        // An empty list means that no thread died while the signed-out list loaded.
        assertEquals(listOf<Throwable>(), crashes)
    }
}
