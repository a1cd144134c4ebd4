/*
 * Lists the top-level categories under the names of the current locations. The location text is
 * refreshed when the fragment starts and on each LocationChangedEvent that arrives between onStart
 * and onStop. A category opens BrowseAdListActivity with search parameters built from that
 * category and the current location ids.
 */
package com.ebay.app.search.browse.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.categories.CategoryManager
import com.ebay.app.common.categories.models.Category
import com.ebay.app.common.fragments.BaseFragment
import com.ebay.app.common.location.LocationManager
import com.ebay.app.common.utils.ContextUtils
import com.ebay.app.search.browse.activities.BrowseActivity
import com.ebay.app.search.browse.activities.BrowseAdListActivity
import com.ebay.app.search.browse.events.LocationChangedEvent
import com.ebay.app.search.models.SearchParametersFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The category browse screen: the current location, which a tap lets the user change (through
 * BrowseActivity's location search), and the top categories; a tap on a category opens its ads
 * around the current location.
 */
class BrowseFragment : BaseFragment() {

    private lateinit var locationView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.browse_fragment, container, false)
        locationView = view.findViewById(R.id.browse_location)!!
        // The tap does something only when the host is a BrowseActivity; in any other activity it
        // is ignored.
        locationView.setOnClickListener { (activity as? BrowseActivity)?.openLocationSearch() }
        val categories = CategoryManager.getInstance().rootItem.children
        val list = view.findViewById<ListView>(R.id.browse_categories)!!
        list.adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, categories.map { it.name })
        // Rows follow the order of categories, so position indexes it directly; the list is read
        // once here, so later changes to the category tree show only once the view is rebuilt.
        list.setOnItemClickListener { _, _, position, _ -> openCategory(categories[position]) }
        return view
    }

    override fun onStart() {
        super.onStart()
        // The fragment hears events only while started, so showLocation here also picks up a
        // location that changed while it was stopped and its event was missed.
        EventBus.getDefault().register(this)
        showLocation()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LocationChangedEvent) {
        showLocation()
    }

    private fun showLocation() {
        val locationManager = LocationManager.getInstance()
        locationView.text = ContextUtils.formatLocationNames(locationManager.getItems(locationManager.locationIds))
    }

    private fun openCategory(category: Category) {
        val args = Bundle()
        args.putParcelable("search-parameters", SearchParametersFactory.Builder()
                .setCategoryId(category.id)
                .setLocationIds(LocationManager.getInstance().locationIds)
                .build())
        // SearchActivity reads this key as the screen title and hands the whole bundle,
        // search-parameters included, to its results list.
        args.putString("com.ebay.app.ACTION_BAR_TITLE", category.name)
        startActivity(Intent(activity, BrowseAdListActivity::class.java).putExtra("args", args))
    }
}
