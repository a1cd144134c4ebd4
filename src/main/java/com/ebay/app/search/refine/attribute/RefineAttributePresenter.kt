package com.ebay.app.search.refine.attribute

import android.os.Handler
import android.os.Looper
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.events.SearchParametersEvent
import com.ebay.app.common.models.AttributeMapper
import com.ebay.app.common.network.ApiProxy
import com.ebay.app.common.networking.api.ApiCallback
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.search.models.SearchMetaData
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.search.refine.events.RefineDrawerAsyncSourceUpdateEvent
import com.ebay.app.search.refine.events.RefineDrawerListUpdateEvent
import com.ebay.app.search.refine.events.RefineDrawerRowClickedEvent
import com.ebay.app.search.refine.events.RefineDrawerRowExtraIconClickedEvent
import com.ebay.app.search.refine.events.RefineDrawerRowTextChangedEvent
import com.ebay.app.search.refine.models.RefineDrawerRow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Runs the refine drawer: its sections (AppConfig.createRefineFilters) are loaded for the current
 * search, their rows are posted as one list, and each tap or typed text goes to the section whose
 * rows hold that position (a tap on a row's extra icon too); the section answers with its rows and
 * the refined search. The search's metadata (ApiService.getSearchMetaData, by category) gives the
 * sections their sort and price types, and a section for each attribute of the category.
 */
class RefineAttributePresenter @JvmOverloads constructor(
    /** The search as refined so far in the drawer. */
    var searchParameters: SearchParameters,
    private val sources: List<RefineDataSource> = AppConfig.getInstance().createRefineFilters(),
    private val eventBus: EventBus = EventBus.getDefault()
) {

    fun register() {
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
        load()
    }

    fun unregister() {
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
    }

    /** The search shown behind the drawer (posted sticky by the results screen). */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: SearchParametersEvent) {
        searchParameters = event.searchParameters
        load()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefineDrawerRowClickedEvent) {
        locate(event.adapterPosition)?.let { (source, position) ->
            searchParameters = source.refineParameters(position, searchParameters).second
            loadCategory()
            postRows()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefineDrawerRowExtraIconClickedEvent) {
        locate(event.adapterPosition)?.let { (source, position) ->
            searchParameters = source.applySelection(position, searchParameters).second
            postRows()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefineDrawerRowTextChangedEvent) {
        locate(event.adapterPosition)?.let { (source, position) ->
            source.setPriceFromText(position, event.newText)
            postRows()
        }
    }

    /** A section that loads its rows in the background has new ones. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefineDrawerAsyncSourceUpdateEvent) {
        event.searchParameters?.let { searchParameters = it }
        postRows()
    }

    /** The sections of the category's attributes, from its metadata. */
    private var attributeSources: List<RefineDataSource> = emptyList()

    private val allSources get() = sources + attributeSources

    /** The metadata of the search's category, once it is in. */
    var searchMetaData: SearchMetaData? = null
        private set

    /** The category whose metadata was asked for last: it is asked for once per category. */
    private var metaDataCategoryId: String? = null

    /** The search with what the sections hold but have not written into it yet (typed text). */
    fun appliedParameters(): SearchParameters = allSources.fold(searchParameters) { parameters, source -> source.applyToParameters(parameters) }

    private fun load() {
        loadCategory()
        allSources.forEach { it.loadOptions(searchParameters, false) }
        postRows()
    }

    /** Another category's attribute sections go at once; its own come with its metadata. */
    private fun loadCategory() {
        if (searchParameters.categoryId == metaDataCategoryId) {
            return
        }
        metaDataCategoryId = searchParameters.categoryId
        attributeSources = emptyList()
        val categoryId = searchParameters.categoryId
        ApiProxy.getInstance().getSearchMetaData(categoryId).enqueue(object : ApiCallback<SearchMetaData>() {
            override fun onSuccess(response: SearchMetaData) {
                // An answer for a category left since is dropped.
                Handler(Looper.getMainLooper()).post { if (categoryId == metaDataCategoryId) loadSearchMetaData(response) }
            }

            override fun onFail(error: ApiErrorResult) {
                // The category is asked for again on the next load.
                Handler(Looper.getMainLooper()).post { if (categoryId == metaDataCategoryId) metaDataCategoryId = null }
            }
        })
    }

    /** An attribute with values to pick from gets a list of them; any other, a field to type its value. */
    private fun loadSearchMetaData(data: SearchMetaData) {
        searchMetaData = data
        attributeSources = AttributeMapper().map(data).map { if (it.optionsList.isEmpty()) AttributeRangeRefineSource(it) else DependentRefineAttribute(it) }
        attributeSources.forEach { it.loadOptions(searchParameters, false) }
        allSources.forEach { it.loadSearchMetaData(data) }
        postRows()
    }

    private fun postRows() {
        val rows = ArrayList<RefineDrawerRow>()
        allSources.forEach { rows.addAll(it.refreshItems()) }
        eventBus.post(RefineDrawerListUpdateEvent(rows))
    }

    /**
     * The section showing the row at a drawer position, and the row's position within it.
     */
    private fun locate(adapterPosition: Int): Pair<RefineDataSource, Int>? {
        var first = 0
        for (source in allSources) {
            val count = source.getItemCount()
            if (adapterPosition < first + count) {
                return Pair(source, adapterPosition - first)
            }
            first += count
        }
        return null
    }
}
