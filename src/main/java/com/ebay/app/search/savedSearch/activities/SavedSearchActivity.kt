package com.ebay.app.search.savedSearch.activities

import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity2
import com.ebay.app.common.networking.api.ApiErrorCode
import com.ebay.app.search.savedSearch.manager.SavedSearchListener
import com.ebay.app.search.savedSearch.manager.SavedSearchManager
import com.ebay.app.search.savedSearch.models.SavedSearch
import com.ebay.app.search.savedSearch.models.SavedSearchList
import com.ebay.app.userAccount.UserManager
import com.google.android.material.snackbar.Snackbar

/**
 * The user's saved searches, by name (or, unnamed, by description); a tap opens the results of one,
 * a long press offers to delete it, which an undo on the snackbar takes back while it shows.
 */
class SavedSearchActivity : BaseActivity2(), SavedSearchListener.LoadListener {

    private var savedSearches: List<SavedSearch> = emptyList()

    override fun getActivityLayoutResId() = R.layout.saved_search_activity

    override fun getActivityTitle(): String = getString(R.string.SavedSearches)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listView().setOnItemClickListener { _, _, position, _ -> openSearch(savedSearches[position]) }
        registerForContextMenu(listView())
    }

    /** Saved searches are a signed-in user's: signed out there are none to load. */
    override fun onResume() {
        super.onResume()
        if (UserManager.getInstance().isLoggedIn) {
            SavedSearchManager.getInstance().load(0, this)
        }
    }

    /** A page was loaded, on the manager's worker: the list shows every saved search the manager now holds. */
    override fun onLoaded(savedSearches: SavedSearchList) {
        runOnUiThread { showSavedSearches() }
    }

    /** A load or a delete failed: the list shows what the manager holds (a search it failed to delete is back). */
    override fun onError(errorCode: ApiErrorCode) {
        runOnUiThread { showSavedSearches() }
    }

    override fun onCreateContextMenu(menu: ContextMenu, view: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        menu.add(R.string.deleteSavedSearch)
    }

    /** The search leaves the list at once; the server is told once the undo has passed. */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val search = savedSearches[(item.menuInfo as AdapterView.AdapterContextMenuInfo).position]
        SavedSearchManager.getInstance().deleteSearches(listOf(search), DELETE_DELAY_MS, this)
        showSavedSearches()
        Snackbar.make(listView(), R.string.SavedSearchDeleted, Snackbar.LENGTH_LONG).setAction(R.string.Undo) {
            SavedSearchManager.getInstance().restoreDeleted()
            showSavedSearches()
        }.show()
        return true
    }

    private fun showSavedSearches() {
        savedSearches = SavedSearchManager.getInstance().savedSearches?.items ?: emptyList()
        listView().adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, savedSearches.map(::label))
    }

    /** Where names can't be edited, the server may keep none: the search's description stands in. */
    private fun label(savedSearch: SavedSearch) = savedSearch.name?.takeIf(String::isNotBlank) ?: savedSearch.description.orEmpty()

    private fun listView() = findViewById<ListView>(R.id.saved_search_list)!!

    private fun openSearch(savedSearch: SavedSearch) {
        val args = Bundle().apply {
            putString("com.ebay.app.ACTION_BAR_TITLE", label(savedSearch))
            putParcelable("search-parameters", savedSearch.searchParameters)
            putString("SavedSearchId", savedSearch.id)
            putBoolean("IS_SAVED_SEARCH", true)
        }
        startActivity(Intent(this, SavedSearchAdListActivity::class.java).putExtra("args", args))
    }

    companion object {
        /** As long as the snackbar shows (LENGTH_LONG), and a little more. */
        private const val DELETE_DELAY_MS = 3500L
    }
}
