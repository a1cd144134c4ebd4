package com.ebay.app.search.savedSearch

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.search.activities.SearchAdListActivity
import com.ebay.app.search.models.SearchParametersFactory
import com.ebay.app.search.savedSearch.activities.SavedSearchActivity
import com.ebay.app.search.savedSearch.activities.SavedSearchAdListActivity
import com.ebay.app.search.savedSearch.fragments.SaveSearchDialog
import com.ebay.app.testing.SearchApp
import com.ebay.app.testing.logIn
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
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

/** Saved searches: a search saved from its results screen is stored on the server, listed among the saved searches, opens its results from there, and is deleted from them. */
@RunWith(RobolectricTestRunner::class)
class SaveSearchTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = SearchApp.startServer().also { SearchApp.server.registerUser("sara@example.com", "secret1") }
        @JvmStatic @AfterClass fun stop() = SearchApp.stopServer()
    }

    @Test
    fun aSavedSearchIsOnTheServerListedOpensItsResultsAndIsDeletedFromThem() {
        SearchApp.startApp()
        logIn("sara@example.com", "secret1")

        val args = Bundle().apply { putParcelable("search-parameters", SearchParametersFactory.Builder().setKeyword("vespa").build()) }
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchAdListActivity::class.java).putExtra("args", args)
        val results = Robolectric.buildActivity(SearchAdListActivity::class.java, intent).setup().get()
        settle()
        shadowOf(results).clickMenuItem(R.id.save_search)
        val tag = SaveSearchDialog::class.java.name
        settle { results.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        val dialog = results.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
        dialog.requireViewById<EditText>(R.id.saved_search_name).setText("Scooters")
        dialog.requireViewById<android.view.View>(R.id.done).performClick()
        settle { SearchApp.server.savedSearchBodies.isNotEmpty() }
        assertTrue(SearchApp.server.savedSearchBodies.single().contains("Scooters"))

        val saved = Robolectric.buildActivity(SavedSearchActivity::class.java).setup().get()
        val list = saved.requireViewById<ListView>(R.id.saved_search_list)
        settle { list.adapter != null && list.adapter.count > 0 }
        assertEquals("Scooters", list.adapter.getItem(0))

        shadowOf(list).performItemClick(0)
        val opened = shadowOf(saved).nextStartedActivity
        assertEquals(SavedSearchAdListActivity::class.java.name, opened.component?.className)
        val savedResults = Robolectric.buildActivity(SavedSearchAdListActivity::class.java, opened).setup().get()
        val ads = savedResults.requireViewById<RecyclerView>(R.id.ad_list_recycler_view)
        settle { (ads.adapter?.itemCount ?: 0) > 0 }
        ads.measure(0, 0); ads.layout(0, 0, 1000, 4000)
        assertEquals("Vespa Primavera 125", ads.getChildAt(0).requireViewById<TextView>(R.id.ad_card_title).text)

        shadowOf(savedResults).clickMenuItem(R.id.save_search) // saved already: the item deletes it, once confirmed
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { SearchApp.server.savedSearchBodies.isEmpty() }
        assertTrue(SearchApp.server.savedSearchBodies.isEmpty())
    }
}
