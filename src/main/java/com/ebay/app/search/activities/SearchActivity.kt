package com.ebay.app.search.activities

import androidx.fragment.app.Fragment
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

    /** This screen has no refine drawer. */
    fun isRefineDrawerOpen(): Boolean = false
}
