/*
 * Supplies the location section of a refine drawer. It reads the location id and lat-long from
 * search parameters, walks the location hierarchy to build parent, selected and child rows, and
 * switches to at most 20 search results once two or more characters are typed. Selections update
 * locationId, record analytics params and return rebuilt rows with new SearchParameters. Work that
 * finishes later (registry searches and the background GPS lookup) ends in notifyOptions, which
 * posts rows on the EventBus and to an optional listener. getLocationIdAt relies on the row order
 * built by createRefineItems, so the two must change together.
 */
package com.ebay.app.search.refine.attribute

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.ebay.app.R
import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.location.LocationManager
import com.ebay.app.common.location.search.LocationRegistry
import com.ebay.app.common.location.models.Location
import com.ebay.app.common.utils.ContextUtils
import com.ebay.app.common.utils.Geolocation
import com.ebay.app.search.chips.models.RefineSourceId
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.search.models.SearchParametersFactory
import com.ebay.app.search.refine.events.RefineDrawerAsyncSourceUpdateEvent
import com.ebay.app.search.refine.models.RefineDrawerOptionRow
import com.ebay.app.search.refine.models.RefineDrawerQuickFilterRow
import com.ebay.app.search.refine.models.RefineDrawerRow
import com.ebay.app.search.refine.models.RefineNearbyLocationData
import com.ebay.app.search.views.hierarchy.IdenticallyNamedHierarchyHelper
import org.greenrobot.eventbus.EventBus

open class LocationRefineOptions(
    private val locationRepository: LocationManager = LocationManager.getInstance(),
    private val locationSearchRepository: LocationRegistry = LocationRegistry.getInstance(),
    private val analyticsTracker: AnalyticsTracker = AnalyticsTracker()
) : RefineDataSource(), LocationRegistry.SearchListener {

    /**
     * Text typed into the header row; a length above 1 makes createRefineItems show searchResults
     * instead of the hierarchy.
     */
    private var searchQuery: String = ""

    /** Hierarchy of the current location, not including the current.  */
    private var parentLocations: MutableList<Location> = ArrayList()

    /** List of children under the current location. Does not settle deep in the hierarchy.  */
    private var childLocations: MutableList<Location> = ArrayList()

    /**
     * Holds at most 20 locations from the latest onLocationsFound whose query matched searchQuery.
     */
    private var searchResults: MutableList<Location> = ArrayList()

    /**
     * Names from IdenticallyNamedHierarchyHelper over the full result list; a result whose name is
     * in this set gets its parent's name as a subtitle.
     */
    private var localityNames: Set<String> = HashSet()

    /** Options built by the last call to [createRefineItems]  */
    private var lastOptions: List<RefineDrawerRow> = ArrayList()

    private var optionsListener: OptionsListener? = null

    /**
     * Set when a row is picked while a query is typed. The next createRefineItems then drops the query
     * and its results via resetQuery.
     */
    private var queryPending = false

    /**
     * First id from the search parameters, or null when there are none; null or "-1" together with
     * locationData means nearby mode.
     */
    private var locationId: String? = null
    /**
     * Id of the first location in the distance-sorted list from requestGeolocation; while
     * non-null, applySelection selects it and the header shows its extra button.
     */
    private var gpsLocationId: String? = null

    /**
     * Set only when both latitude and longitude are present; readSearchParameters never clears it,
     * so nearby rows persist once seen.
     */
    private var locationData: RefineNearbyLocationData? = null

    /**
     * Initial header only; updateHeader replaces it on every build.
     */
    private var locationHeader = RefineDrawerQuickFilterRow(
        getSourceId(),
        searchByLocationName,
        "",
        queryPending, showExtraButton = hasGpsLocationId()
    )
    private val searchByLocationName: String
        get() = context.resources.getString(R.string.SearchByLocationName)

    override fun getLabel(): String {
        return context.resources.getString(R.string.Location)
    }

    override fun getSelectedLabel(): String {
        return if (isNearbyMode) {
            context.getString(R.string.stripe_nearby_title)
        } else {
            ContextUtils.formatLocationNames(listOf(locationRepository.getItem(locationId)))
        }
    }

    override fun getSourceId(): RefineSourceId {
        return RefineSourceId(RefineSourceId.Type.LOCATION, null)
    }

    override fun loadOptions(searchParameters: SearchParameters, keywordsChanged: Boolean): List<RefineDrawerRow> {
        super.loadOptions(searchParameters, keywordsChanged)
        readSearchParameters(searchParameters)
        // Each load while no GPS id is known starts another background lookup.
        if (gpsLocationId == null) {
            requestGeolocation()
        }
        return buildOptions()
    }

    override fun applySelection(itemPosition: Int, searchParameters: SearchParameters): Pair<List<RefineDrawerRow>, SearchParameters> {
        // Update the state of this refine data source so that it properly builds its internal option list
        readSearchParameters(searchParameters)
        // itemPosition is ignored; with a known GPS id the selection becomes that id, otherwise
        // the parameters are returned unchanged and only the header text changes.
        val gpsId = gpsLocationId
        if (gpsId != null) {
            analyticsTracker.sendEvent(
                "RefineDrawerLocationGPSClicked"
            )
            applyLocationId(gpsId, searchParameters)
            val builder = SearchParametersFactory.Builder(searchParameters)
            builder.setLocationIds(listOf(gpsId))
            return Pair(buildOptionsForSelection(), builder.build())
        }

        return Pair(buildOptionsForSelection(), searchParameters)
    }

    private fun applyLocationId(newLocationId: String, parameters: SearchParameters) {
        // Empty or "-1" ids leave the repository untouched and log the chain of the ids already in
        // the parameters.
        if (newLocationId.isEmpty() || newLocationId == "-1") {
            val chainId = ContextUtils.createLocationChainFromIds(parameters.locationIds)
            addAnalyticsParams("locationId", chainId)
        } else {
            locationRepository.setLocationIds(listOf(newLocationId))
            // isNearbyMode still sees the previous locationId here, because locationId is assigned
            // only at the end of this method.
            if (isNearbyMode) {
                val chainId =
                    ContextUtils.createLocationChain(mutableListOf(newLocationId), listOf("-1"))
                addAnalyticsParams("locationId", chainId)
            } else {
                // The chain links the new id to the ids currently in the parameters.
                val chainId =
                    ContextUtils.createLocationChain(mutableListOf(newLocationId), parameters.locationIds)
                addAnalyticsParams("locationId", chainId)
            }
        }

        locationId = newLocationId
    }

    override fun selectPosition(itemPosition: Int, searchParameters: SearchParameters): Pair<List<RefineDrawerRow>, SearchParameters> {
        // Marks the query for removal so the next createRefineItems drops it and its results.
        if (searchQuery.isNotEmpty()) {
            queryPending = true
        }
        val newLocationId = getLocationIdAt(itemPosition)
        // Re-picking the checked row rebuilds rows but keeps the parameters as they are.
        return if (locationId == newLocationId) {
            Pair(buildOptions(), searchParameters)
        } else {
            // update the selected location
            applyLocationId(newLocationId, searchParameters)
            // Runs after applyLocationId, so isNearbyMode sees the new id; picking the nearby row
            // ("-1") with locationData present yields lat-long parameters.
            val builder = buildLocationParameters(itemPosition, searchParameters)
            // regenerate the list options based off these new settings
            Pair(buildOptions(), builder.build())
        }
    }

    protected open fun buildLocationParameters(itemPosition: Int, searchParameters: SearchParameters): SearchParametersFactory.Builder {
        return if (isNearbyMode) {
            // If the search has nearby parameters, use them
            addLatLongParams(searchParameters)
        } else {
            SearchParametersFactory.Builder(searchParameters)
                    .setLocationIds(listOf(locationId))
                    .clearLatLong()
        }
    }

    open fun getLocationIdAt(itemIndex: Int): String {
        // With fewer than 2 typed characters and no results, positions map onto buildLocationList;
        // otherwise onto searchResults. Example: with locationData set, position 2 resolves to the
        // "-1" nearby location and position 3 to the root parent.
        val locationList = if (searchQuery.length < 2 && searchResults.isEmpty()) buildLocationList() else searchResults
        // Skip the two rows above the location list
        return locationList[itemIndex - 2].id
    }

    /**
     * Location ids are emptied so the search runs on coordinates only; locationData must be
     * non-null, which isNearbyMode guarantees for the caller.
     */
    private fun addLatLongParams(parameters: SearchParameters): SearchParametersFactory.Builder {
        return SearchParametersFactory.Builder(parameters)
            .setLocationIds(ArrayList())
            .addExtraParam("latitude", locationData!!.latitude)
            .addExtraParam("longitude", locationData!!.longitude)
    }

    /**
     * Acts as the text-change callback of the header; a single character does nothing, and the
     * returned list is always empty because updated rows arrive through notifyOptions.
     */
    override fun setPriceFromText(itemPosition: Int, newText: String): List<RefineDrawerRow> {
        searchQuery = newText
        if (newText.isEmpty()) {
            // If there is no query, remove all search results and go back to the default
            clearSearchResults()
            // We should go back to showing all options
            notifyOptions(buildOptions())
        } else if (newText.length > 1) {
            searchLocations(newText)
        }
        return ArrayList<RefineDrawerRow>()
    }

    open fun clearSearchResults() {
        searchResults.clear()
    }

    /**
     * The listener is added per search and removed only when results for the current query arrive.
     */
    open fun searchLocations(query: String) {
        // Start listening to the repository
        locationSearchRepository.addListener(this)
        locationSearchRepository.search(query)
    }

    /**
     * Header text stays empty here; buildOptionsForSelection differs only in filling it with the
     * selected location's name.
     */
    fun buildOptions(): List<RefineDrawerRow> {
        updateHeader(false)
        loadParentLocations()
        loadChildLocations()
        return options
    }

    private fun buildOptionsForSelection(): List<RefineDrawerRow> {
        updateHeader(true)
        loadParentLocations()
        loadChildLocations()
        return options
    }

    private fun updateHeader(isForSelection: Boolean) {
        var queryName = ""
        val queryLocation = locationRepository.getItem(locationId)
        if (queryLocation != null && isForSelection) {
            queryName = queryLocation.name ?: ""
        }
        // The pending flag is copied into the header when it is built, before createRefineItems
        // resets it.
        locationHeader = RefineDrawerQuickFilterRow(
            getSourceId(),
            searchByLocationName,
            queryName,
            queryPending, showExtraButton = hasGpsLocationId()
        )
    }

    /**
     * Row order is header, then either results or nearby option, parents, selected and children;
     * getLocationIdAt depends on this order.
     */
    override fun createRefineItems(): MutableList<RefineDrawerRow> {
        val options = super.createRefineItems()
        options.add(locationHeader)
        // Reset happens after the header is added, so a pending query is dropped from these rows
        // on the same pass.
        resetQuery()
        if (searchQuery.length > 1) {
            addSearchResults(options)
        } else {
            addParentLocations(options)
            addSelectedLocation(options)
            addChildLocations(options)
        }
        lastOptions = options
        return options
    }

    open fun resetQuery() {
        if (queryPending) {
            queryPending = false
            searchQuery = ""
            clearSearchResults()
        }
    }

    private fun addSelectedLocation(options: MutableList<RefineDrawerRow>) {
        // Omitted in nearby mode, matching buildLocationList so positions stay aligned.
        if (!isNearbyMode) {
            options.add(createRefineDrawerOptionRow(locationRepository.getItem(locationId), true))
        }
    }

    /**
     * Example: no location ids plus latitude and longitude gives true; ids ["123"] gives false
     * even with coordinates.
     */
    private val isNearbyMode: Boolean
        get() = locationData != null && (locationId == null || locationId == "-1")

    open fun addChildLocations(options: MutableList<RefineDrawerRow>) {
        for (location in childLocations) {
            options.add(createRefineDrawerOptionRow(location))
        }
    }

    open fun addSearchResults(options: MutableList<RefineDrawerRow>) {
        // Shows a single no-results row in place of the list; the loop below then adds nothing.
        if (searchResults.size == 0) {
            options.add(
                RefineDrawerOptionRow(
                    getSourceId(),
                    context.resources.getString(R.string.NoResults),
                    isNoResults = true
                )
            )
        }

        // Add each of the search result
        for (location in searchResults) {
            options.add(createRefineDrawerOptionRow(location, showSubtitle = true))
        }
    }

    open fun addParentLocations(options: MutableList<RefineDrawerRow>) {
        // Nearby option when lat-long data is available
        if (locationData != null) {
            options.add(createNearbyOption())
        }
        // Now add all the parents in the hierarchy
        for (location in parentLocations) {
            options.add(createRefineDrawerOptionRow(location, true))
        }
    }

    private fun createNearbyOption(): RefineDrawerRow {
        return RefineDrawerOptionRow(
            getSourceId(),
            context.resources.getString(R.string.stripe_nearby_title),
            isParent = true,
            checked = isNearbyMode
        )
    }

    private fun createCurrentLocation(): Location {
        // Pseudo-location with id "-1" that stands for the nearby row in buildLocationList;
        // missing coordinates become 0.0.
        val location = Location(null,
            "-1",
            context.resources.getString(R.string.stripe_nearby_title),
            context.resources.getString(R.string.stripe_nearby_title),
            if (locationData?.latitude != null) {
                locationData!!.latitude!!.toDouble()
            } else {
                0.0
            },
            if (locationData?.longitude != null) {
                locationData!!.longitude!!.toDouble()
            } else {
                0.0
            }
        )
        return location
    }

    private fun createRefineDrawerOptionRow(location: Location, isBold: Boolean = false, showSubtitle: Boolean = false): RefineDrawerOptionRow {
        // Subtitles are only computed for search results, where identically named places need
        // telling apart.
        return createLocationOption(
            ContextUtils.formatLocationNames(listOf(location)),
            location.id,
            if (showSubtitle) getLocationSubtitle(location) else "",
            isBold)
    }

    fun createLocationOption(location: String, locationId: String, subtitle: String, isBold: Boolean): RefineDrawerOptionRow {
        return RefineDrawerOptionRow(
            getSourceId(),
            location,
            subtitle,
            isParent = isBold,
            checked = TextUtils.equals(this.locationId, locationId))
    }

    fun getLocationSubtitle(location: Location): String {
        if (localityNames.contains(location.name)) {
            return location.parent?.name ?: ""
        }
        return ""
    }

    open fun loadParentLocations() {
        parentLocations.clear()
        var location = locationRepository.getItem(locationId)

        // Climbs until a location has no parent or its parent is the root. Example: C under B
        // under root R collects [B], then R is appended and the list is reversed to [R, B].
        while (location?.parent != null && location.parent != locationRepository.getItem(locationRepository.rootId)) {
            parentLocations.add(location.parent!!)
            location = location.parent
        }

        // Add the root location unless it is the current location
        if (locationId != locationRepository.rootId) {
            parentLocations.add(locationRepository.getItem(locationRepository.rootId))
        }
        parentLocations.reverse()
    }

    open fun loadChildLocations() {
        childLocations.clear()

        // Get the direct children of the current location
        childLocations.addAll(locationRepository.getItem(locationId).children)
    }

    private fun buildLocationList(): List<Location> {
        val locations: MutableList<Location> = ArrayList()
        if (locationData != null) {
            locations.add(createCurrentLocation())
        }
        locations.addAll(parentLocations)
        if (!isNearbyMode) {
            locations.add(locationRepository.getItem(locationId))
        }
        locations.addAll(childLocations)
        return locations
    }

    protected open fun readSearchParameters(searchParameters: SearchParameters) {
        // Read location parameters
        locationId = if (searchParameters.locationIds.size > 0) {
            searchParameters.locationIds.get(0)
        } else {
            null
        }

        // Read lat-long parameters
        val latitude: String? = searchParameters.latitude
        val longitude: String? = searchParameters.longitude
        if (latitude != null && longitude != null) {
            val distance = searchParameters.maxDistance
            locationData = RefineNearbyLocationData(latitude, longitude, distance)
        }
    }

    override fun onLocationsFound(searchQuery: String, locationList: List<Location>) {
        // Results for an outdated query are dropped and the listener stays registered for the
        // newer search.
        if (this.searchQuery == searchQuery) {
            // Results have arrived, stop listening to the repository
            locationSearchRepository.removeListener(this)

            val count = if (locationList.size <= 20) locationList.size else 20
            // Takes a view of the first 20 of a copied list, while the name set below uses every
            // result.
            searchResults = locationList.toMutableList().subList(0, count)
            val nameSet = IdenticallyNamedHierarchyHelper<Location>().createNameSet(locationList)
            setLocalityNames(nameSet)
            notifyOptions(buildOptions())
        }
    }

    fun setLocalityNames(locations: Set<String>) {
        this.localityNames = locations
    }

    override fun getItemCount(): Int {
        // While expanded, the count follows the rows from the last createRefineItems.
        return if (isExpanded()) {
            lastOptions.size
        } else super.getItemCount()
    }

    open fun requestGeolocation() {
        val nearbyLocations: MutableList<Location> = ArrayList()
        val location = Geolocation.getInstance().lastKnownLocation
        if (Geolocation.getInstance().isEnabled && location != null) {
            // The distance sort runs off the main thread; the first result is applied and rows
            // rebuilt on the main looper after 500 ms.
            val thread = Thread {
                val lat = location.latitude
                val lon = location.longitude
                nearbyLocations.addAll(
                    LocationManager.getInstance().sortByDistanceFromDefault(lat, lon))
                Handler(Looper.getMainLooper()).postDelayed({
                    // An empty sort result leaves gpsLocationId null, so the next loadOptions
                    // tries again.
                    if (nearbyLocations.isNotEmpty()) {
                        setGpsLocationId(nearbyLocations[0].id)
                        notifyOptions(buildOptions())
                    }
                }, 500)
            }
            thread.start()
        }
    }

    fun notifyOptions(optionList: List<RefineDrawerRow>) {
        // Rows go to every EventBus subscriber and additionally to the listener when one is set.
        EventBus.getDefault().post(
            RefineDrawerAsyncSourceUpdateEvent(
                optionList
            ))
        val listener = optionsListener
        if (listener != null) {
            listener.onOptionsChanged(optionList)
        }
    }

    fun hasGpsLocationId(): Boolean {
        return gpsLocationId != null
    }

    private fun addAnalyticsParams(attributeType: String, label: String, builder: AnalyticsTracker = analyticsTracker) {
        // While a query is typed, it is added to the analytics params before the location's.
        if (searchQuery.isNotEmpty()) {
            builder.setCustomDimension(98, searchQuery)
        }
        builder.addCustomParams("$attributeType=$label;")
        logRefineChange(attributeType, label)
    }

    fun setGpsLocationId(gpsLocationId: String?) {
        this.gpsLocationId = gpsLocationId
    }

    companion object

    /**
     * Used to inform on Options list changes.
     */
    interface OptionsListener {
        /**
         * Notifies when the Options were changed
         */
        fun onOptionsChanged(options: List<RefineDrawerRow>)
    }

}
