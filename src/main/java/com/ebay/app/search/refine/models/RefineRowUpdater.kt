/*
 * Lets a subclass rewrite drawer rows and search parameters while its match condition holds.
 * process keeps an active flag across calls: matching calls build rows and apply parameters,
 * calling onActivate only on entering the matched state, and the first miss afterwards applies the
 * location and rebuilds rows from the data sources.
 */
package com.ebay.app.search.refine.models

import com.ebay.app.search.models.SearchParameters
import com.ebay.app.search.refine.attribute.RefineDataSource

abstract class RefineRowUpdater {
    /**
     * Whether the previous process call matched; it starts false, so the first match triggers
     * onActivate.
     */
    private var active = false

    protected abstract fun matches(searchParameters: SearchParameters): Boolean

    protected abstract fun buildRows(rowList: List<RefineDrawerRow>): List<RefineDrawerRow>

    protected abstract fun applyParameters(searchParameters: SearchParameters): SearchParameters

    protected abstract fun rebuildRows(rowList: List<RefineDrawerRow>, searchParameters: SearchParameters, dataSourceList: List<RefineDataSource>): List<RefineDrawerRow>

    protected abstract fun withLocation(searchParameters: SearchParameters, location: RefineNearbyLocationData?): SearchParameters

    protected abstract fun onActivate(searchParameters: SearchParameters)

    /**
     * Updates the row list and search parameters depending on whether this updater matches
     * the given search parameters, and on whether it matched on the previous call.
     *
     * @return a pair holding the updated row list and search parameters
     */
    fun process(rowList: List<RefineDrawerRow>,
                searchParameters: SearchParameters,
                dataSourceList: List<RefineDataSource>,
                location: RefineNearbyLocationData?): Pair<List<RefineDrawerRow>, SearchParameters> {
        val result: Pair<List<RefineDrawerRow>, SearchParameters>

        if (matches(searchParameters)) {
            // Runs once per entry into the matched state, so a miss, match, match sequence calls
            // it exactly once.
            if (!active) {
                onActivate(searchParameters)
            }

            active = true

            val updatedRowList = buildRows(rowList)
            val updatedSearchParameters = applyParameters(searchParameters)
            result = Pair(updatedRowList, updatedSearchParameters)
        } else if (active) {
            active = false

            // When leaving the matched state, the rebuilt rows see the location-adjusted
            // parameters, so withLocation must run before rebuildRows.
            val updatedSearchParameters = withLocation(searchParameters, location)
            result = Pair(rebuildRows(rowList, updatedSearchParameters, dataSourceList), updatedSearchParameters)
        } else {
            // Inactive and still not matching, so both inputs are returned untouched.
            result = Pair(rowList, searchParameters)
        }

        return result
    }
}
