package com.ebay.app.search.refine.attribute

import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.events.SearchParametersEvent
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
 * the refined search.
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

    private fun load() {
        sources.forEach { it.loadOptions(searchParameters, false) }
        postRows()
    }

    private fun postRows() {
        val rows = ArrayList<RefineDrawerRow>()
        sources.forEach { rows.addAll(it.refreshItems()) }
        eventBus.post(RefineDrawerListUpdateEvent(rows))
    }

    /**
     * The section showing the row at a drawer position, and the row's position within it.
     */
    private fun locate(adapterPosition: Int): Pair<RefineDataSource, Int>? {
        var first = 0
        for (source in sources) {
            val count = source.getItemCount()
            if (adapterPosition < first + count) {
                return Pair(source, adapterPosition - first)
            }
            first += count
        }
        return null
    }
}
