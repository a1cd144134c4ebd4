package com.ebay.app.common.location.search

import com.ebay.app.common.location.models.Location
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Searches the loaded location tree by name. The repository that holds the tree registers itself
 * whenever its items change; each search tells every listener the locations whose name contains
 * the query, ignoring case.
 */
class LocationRegistry private constructor() {

    interface SearchListener {
        fun onLocationsFound(searchQuery: String, locationList: List<Location>)
    }

    interface LocationSource {
        fun getItemsById(): Map<String, Location>
    }

    private val listeners = CopyOnWriteArrayList<SearchListener>()
    private var source: LocationSource? = null

    fun register(source: LocationSource) {
        this.source = source
    }

    fun addListener(listener: SearchListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: SearchListener) {
        listeners.remove(listener)
    }

    fun search(query: String) {
        val needle = query.trim().lowercase()
        val found = source?.getItemsById()?.values
            ?.filter { it.name != null && it.name.lowercase().contains(needle) }
            ?.sortedBy { it.name }
            .orEmpty()
        listeners.forEach { it.onLocationsFound(query, found) }
    }

    companion object {
        private val registry by lazy { LocationRegistry() }

        @JvmStatic
        fun getInstance(): LocationRegistry = registry
    }
}
