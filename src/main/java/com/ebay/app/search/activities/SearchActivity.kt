package com.ebay.app.search.activities

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.config.SearchSettings
import com.ebay.app.common.events.SearchParametersEvent
import com.ebay.app.common.utils.PriceTextFormatter
import com.ebay.app.search.ads.SearchRepository
import com.ebay.app.search.savedSearch.events.SavedSearchEvent
import org.greenrobot.eventbus.EventBus
import com.ebay.app.common.activities.BaseActivity2
import com.ebay.app.search.chips.models.AdTypeChip
import com.ebay.app.search.chips.models.AttributeChip
import com.ebay.app.search.chips.models.CategoryChip
import com.ebay.app.search.chips.models.Chip
import com.ebay.app.search.chips.models.LocationChip
import com.ebay.app.search.chips.models.MaxDistanceChip
import com.ebay.app.search.chips.models.NearMeChip
import com.ebay.app.search.chips.models.PriceChip
import com.ebay.app.search.chips.models.RefineSourceId
import com.ebay.app.search.chips.models.RequireImagesChip
import com.ebay.app.search.chips.models.SortChip
import com.ebay.app.search.chips.refine.RefineChipBuilder
import com.ebay.app.search.models.SearchMetaData
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.search.refine.adapters.RefineDrawerAdapter
import com.ebay.app.search.refine.events.RefineChipClickedEvent
import com.ebay.app.search.refine.events.RefineDrawerListUpdateEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The screen of a search's results: it shows the results list for the search its "args" extra
 * describes ("search-parameters", title...) and keeps the search the list shows now. Above the
 * list, the filter chips of the search; a tap on one opens the refine drawer, whose Apply shows the
 * refined search's results.
 */
open class SearchActivity : BaseActivity2() {

    var searchParameters: SearchParameters? = null

    private var refineAdapter: RefineDrawerAdapter? = null

    /** The search metadata the chips were made with. */
    private var chipsMetaData: SearchMetaData? = null

    override fun getActivityLayoutResId(): Int = R.layout.search_activity

    /** The results list, made by name (see [resultsFragmentName]), with the intent's "args". */
    override fun getInitialFragment(): Fragment =
        supportFragmentManager.fragmentFactory.instantiate(classLoader, resultsFragmentName()).apply {
            arguments = intent.getBundleExtra("args")
        }

    protected open fun resultsFragmentName(): String = "com.ebay.app.search.fragments.SearchFragment"

    override fun getActivityTitle(): String? = intent.getBundleExtra("args")?.getString("com.ebay.app.ACTION_BAR_TITLE")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireViewById<RecyclerView>(R.id.refineDrawerList).layoutManager = LinearLayoutManager(this)
        requireViewById<TextView>(R.id.refineApply).setOnClickListener {
            refineAdapter?.let { showSearch(it.searchParameters) }
        }
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        refineAdapter?.register()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        refineAdapter?.unregister()
        super.onPause()
    }

    /** The search the results list shows (posted sticky by it): its chips, and the drawer to refine it. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: SearchParametersEvent) {
        searchParameters = event.searchParameters
        showChips(event.searchParameters)
        if (refineAdapter == null) {
            refineAdapter = RefineDrawerAdapter(event.searchParameters).also {
                requireViewById<RecyclerView>(R.id.refineDrawerList).adapter = it
                it.register()
            }
        }
    }

    /** The drawer's rows are in: once with the metadata the price and attribute chips are made from. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefineDrawerListUpdateEvent) {
        if (refineAdapter?.searchMetaData !== chipsMetaData) {
            searchParameters?.let { showChips(it) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefineChipClickedEvent) {
        getDrawerLayout().openDrawer(GravityCompat.END)
    }

    private fun showChips(parameters: SearchParameters) {
        val row = requireViewById<LinearLayout>(R.id.refineChips)
        row.removeAllViews()
        // The attributes the search is refined by are shown as chips.
        SearchSettings.getInstance().enabledAttributes.getOrPut(parameters.categoryId) { HashSet() }.addAll(parameters.attributes.keys)
        chipsMetaData = refineAdapter?.searchMetaData
        for (chip in RefineChipBuilder().buildChips(parameters, chipsMetaData, false)) {
            row.addView(TextView(this).apply {
                text = chipText(chip)
                setPadding(24, 12, 24, 12)
                setOnClickListener { EventBus.getDefault().post(RefineChipClickedEvent(sourceOf(chip))) }
            })
        }
    }

    private fun chipText(chip: Chip): String = when (chip) {
        is LocationChip -> chip.locations.mapNotNull { it?.name }.joinToString(", ")
        is NearMeChip -> getString(R.string.near_me)
        is MaxDistanceChip -> chip.maxDistance?.let { getString(R.string.distance_km, it) } ?: ""
        is CategoryChip -> chip.category?.name ?: ""
        is PriceChip -> chip.priceSpec?.let { PriceTextFormatter.getValueString(it.priceType, it.minPrice, it.maxPrice, PriceTextFormatter.getPriceTypes(chip.metaData)) } ?: ""
        is AdTypeChip -> chip.adType ?: ""
        is RequireImagesChip -> getString(R.string.with_photos)
        is SortChip -> chip.sortType ?: ""
        is AttributeChip -> chip.displayText ?: chip.valueText ?: ""
        else -> getString(R.string.more_filters)
    }

    private fun sourceOf(chip: Chip): RefineSourceId? = when (chip) {
        is LocationChip, is NearMeChip -> RefineSourceId(RefineSourceId.Type.LOCATION, null)
        is MaxDistanceChip -> RefineSourceId(RefineSourceId.Type.MAX_DISTANCE, null)
        is CategoryChip -> RefineSourceId(RefineSourceId.Type.CATEGORY, null)
        is PriceChip -> RefineSourceId(RefineSourceId.Type.PRICE, null)
        is AdTypeChip -> RefineSourceId(RefineSourceId.Type.AD_TYPE, null)
        is RequireImagesChip -> RefineSourceId(RefineSourceId.Type.REQUIRE_IMAGES, null)
        is SortChip -> RefineSourceId(RefineSourceId.Type.SORT_TYPE, null)
        is AttributeChip -> RefineSourceId(RefineSourceId.Type.ATTRIBUTE, chip.attributeName)
        else -> RefineSourceId(RefineSourceId.Type.ADD_FILTERS, null)
    }

    /** The results sent the user to another search: its results open in place of these. */
    fun handleRedirect(searchParameters: SearchParameters, repository: SearchRepository) = showSearch(searchParameters)

    /** The results of the given search open in place of these. */
    private fun showSearch(searchParameters: SearchParameters) {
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

    fun isRefineDrawerOpen(): Boolean = getDrawerLayout().isDrawerOpen(GravityCompat.END)
}
