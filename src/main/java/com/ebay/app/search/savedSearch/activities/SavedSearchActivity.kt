package com.ebay.app.search.savedSearch.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity2
import com.ebay.app.common.networking.api.ApiErrorCode
import com.ebay.app.search.savedSearch.manager.SavedSearchListener
import com.ebay.app.search.savedSearch.manager.SavedSearchManager
import com.ebay.app.search.savedSearch.models.SavedSearch
import com.ebay.app.search.savedSearch.models.SavedSearchList

/**
 * The user's saved searches, by name; a tap opens the results of one.
 */
class SavedSearchActivity : BaseActivity2(), SavedSearchListener.LoadListener {

    private var savedSearches: List<SavedSearch> = emptyList()

    override fun getActivityLayoutResId() = R.layout.saved_search_activity

    override fun getActivityTitle(): String = getString(R.string.SavedSearches)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listView().setOnItemClickListener { _, _, position, _ -> openSearch(savedSearches[position]) }
    }

    override fun onResume() {
        super.onResume()
        SavedSearchManager.getInstance().load(0, this)
    }

    /** A page was loaded; the list shows every saved search the manager now holds. */
    override fun onLoaded(savedSearches: SavedSearchList) {
        this.savedSearches = SavedSearchManager.getInstance().savedSearches?.items ?: emptyList()
        listView().adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, this.savedSearches.map { it.name })
    }

    /** The list keeps what it showed. */
    override fun onError(errorCode: ApiErrorCode) {
    }

    private fun listView() = findViewById<ListView>(R.id.saved_search_list)!!

    private fun openSearch(savedSearch: SavedSearch) {
        val args = Bundle().apply {
            putString("com.ebay.app.ACTION_BAR_TITLE", savedSearch.name)
            putParcelable("search-parameters", savedSearch.searchParameters)
            putString("SavedSearchId", savedSearch.id)
            putBoolean("IS_SAVED_SEARCH", true)
        }
        startActivity(Intent(this, SavedSearchAdListActivity::class.java).putExtra("args", args))
    }
}
