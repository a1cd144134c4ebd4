package com.ebay.app.search.activities

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ebay.app.search.ads.SearchRepository
import com.ebay.app.search.savedSearch.events.SavedSearchEvent
import org.greenrobot.eventbus.EventBus
import com.ebay.app.common.activities.BaseActivity2
import com.ebay.app.search.models.SearchParameters

/**
 * The screen of a search's results: it shows the results list for the search its "args" extra
 * describes ("search-parameters", title...) and keeps the search the list shows now.
 */
open class SearchActivity : BaseActivity2() {

    var searchParameters: SearchParameters? = null

    /** The results list, made by name (see [resultsFragmentName]), with the intent's "args". */
    override fun getInitialFragment(): Fragment =
        supportFragmentManager.fragmentFactory.instantiate(classLoader, resultsFragmentName()).apply {
            arguments = intent.getBundleExtra("args")
        }

    protected open fun resultsFragmentName(): String = "com.ebay.app.search.fragments.SearchFragment"

    override fun getActivityTitle(): String? = intent.getBundleExtra("args")?.getString("com.ebay.app.ACTION_BAR_TITLE")

    /** The results sent the user to another search: its results open in place of these. */
    fun handleRedirect(searchParameters: SearchParameters, repository: SearchRepository) {
        val args = Bundle(intent.getBundleExtra("args") ?: Bundle()).apply { putParcelable("search-parameters", searchParameters) }
        startActivity(Intent(this, javaClass).putExtra("args", args))
        finish()
    }

    /** The user logged in to save the search (request 17, or 18 from the save-search reminder): the save goes on. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == 17 || requestCode == 18) && resultCode == RESULT_OK) {
            EventBus.getDefault().postSticky(SavedSearchEvent())
        }
    }

    /** This screen has no refine drawer. */
    fun isRefineDrawerOpen(): Boolean = false
}
