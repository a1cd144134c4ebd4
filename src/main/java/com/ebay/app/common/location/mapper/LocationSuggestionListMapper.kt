/*
 * Turns a raw suggestion list into a LocationSuggestionList by running each entry through the
 * injected single-suggestion mapper.
 */
package com.ebay.app.common.location.mapper

import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.location.models.LocationSuggestion
import com.ebay.app.common.location.models.LocationSuggestionList
import com.ebay.app.common.location.models.raw.RawCapiLocationSuggestion
import com.ebay.app.common.location.models.raw.RawCapiLocationSuggestionList
import com.ebay.app.common.network.RawMapper

/**
 * Maps a raw suggestion list; suggestions that fail to map are skipped.
 */
class LocationSuggestionListMapper(
    private val rawSuggestionMapper: RawMapper<LocationSuggestion, RawCapiLocationSuggestion> = DefaultAppConfig.getInstance()
        .capiLocationSuggestionMapper
) : RawMapper<LocationSuggestionList, RawCapiLocationSuggestionList> {

    override fun mapFromRaw(value: RawCapiLocationSuggestionList?): LocationSuggestionList {
        return value.mapList()
    }

    private fun RawCapiLocationSuggestionList?.mapList(): LocationSuggestionList {
        // runCatching turns any exception from one entry into null, which mapNotNull drops; with
        // three raw entries where one throws, the result holds two.
        return this?.rawLocationSuggestions?.mapNotNull { rawSuggestion -> runCatching { rawSuggestionMapper.mapFromRaw(rawSuggestion) }.getOrNull() }
            ?.let {
                LocationSuggestionList(it)
            } ?: LocationSuggestionList()
    }

}
