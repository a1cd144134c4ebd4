package com.ebay.app.search.savedSearch

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.networking.api.ApiCallback
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.search.activities.SearchAdListActivity
import com.ebay.app.search.models.SearchParametersFactory
import com.ebay.app.search.savedSearch.activities.SavedSearchActivity
import com.ebay.app.search.savedSearch.activities.SavedSearchAdListActivity
import com.ebay.app.search.savedSearch.fragments.SaveSearchDialog
import com.ebay.app.testing.SearchApp
import com.ebay.app.testing.registerUser
import com.ebay.app.testing.settle
import com.ebay.app.userAccount.UserManager
import com.ebay.app.userAccount.models.UserAuthentication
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
import server.savedSearchBodies

/** J6: a search saved from its results screen is stored on the server, listed among the saved searches, and opens its results from there. */
@RunWith(RobolectricTestRunner::class)
class SaveSearchTest {
    companion object {
        @JvmStatic @BeforeClass fun start() = SearchApp.startServer().also { SearchApp.server.registerUser("sara@example.com", "secret1") }
        @JvmStatic @AfterClass fun stop() = SearchApp.stopServer()
    }

    @Test
    fun aSearchSavedFromItsResultsIsOnTheServerInTheListAndOpensItsResults() {
        SearchApp.startApp()
        UserManager.getInstance().login("sara@example.com", "secret1", object : ApiCallback<UserAuthentication>() {
            override fun onSuccess(response: UserAuthentication) {}
            override fun onFail(apiError: ApiErrorResult) {}
        })
        settle { UserManager.getInstance().isLoggedIn }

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
        val ads = Robolectric.buildActivity(SavedSearchAdListActivity::class.java, opened).setup().get()
            .requireViewById<RecyclerView>(R.id.ad_list_recycler_view)
        settle { (ads.adapter?.itemCount ?: 0) > 0 }
        ads.measure(0, 0); ads.layout(0, 0, 1000, 4000)
        assertEquals("Vespa Primavera 125", ads.getChildAt(0).requireViewById<TextView>(R.id.ad_card_title).text)
    }
}
