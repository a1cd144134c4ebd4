package com.ebay.app.common.location.fragment.presenter

import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.location.formatSuggestLocation
import com.ebay.app.common.location.LocationProcessor
import com.ebay.app.common.location.LocationRepository
import com.ebay.app.common.location.LocationSuggestionRepository
import com.ebay.app.common.location.models.CurrentLocation
import com.ebay.app.common.location.models.Location
import com.ebay.app.common.location.models.LocationResult
import com.ebay.app.common.location.models.LocationSuggestion
import com.ebay.app.common.location.models.LocationSuggestionList
import com.ebay.app.common.rx.observeOnMain
import com.ebay.app.common.rx.subscribeOnIo
import com.ebay.app.common.rx.subscribeSafely
import com.ebay.app.permissions.PermissionsChecker
import com.ebay.app.permissions.PermissionsChecker.PermissionListener
import com.ebay.app.permissions.PermissionsChecker.PermissionType
import com.ebay.app.rx.DisposableHolder
import io.reactivex.rxkotlin.addTo
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/**
 * Responsible for the behaviour specific to the searching of locations. This presenter is used to
 * enable searching for locations, listing those locations, or expressing that a location has been
 * selected.
 *
 * @param view the view on which this presenter displays its state
 * @param initialLocationName the key of the initially selected location, or `null` if the
 *   location is not explicitly known
 * @param autoSelect the current-location flag of the result published for the initial location
 * @param includeCurrentLocation passed on when formatting the name of a current-location result
 * @param locationRepository the source of the locations in operation
 * @param locationSuggestionRepository the source of suggestions relating to the location in
 *   operation
 * @param permissionsChecker handles location permission checks
 * @param currentLocationProcessor the processor that handles retrieving and processing the current
 *   location
 */
class LocationSearchPresenter(
    private val view: LocationSearchView,
    private val initialLocationName: String?,
    private val autoSelect: Boolean,
    private val includeCurrentLocation: Boolean,
    private val locationRepository: LocationRepository = LocationRepository.getInstance(),
    private val locationSuggestionRepository: LocationSuggestionRepository =
        LocationSuggestionRepository.instance,
    private val permissionsChecker: PermissionsChecker = PermissionsChecker.getInstance(),
    private val currentLocationProcessor: LocationProcessor =
        DefaultAppConfig.getInstance().currentLocationProcessor,
) : DisposableHolder, PermissionListener {

    override val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * A BehaviorRelay replays the last state, so a state published by initialize() before
     * subscribeToStreams() is still shown once relayLatestState() subscribes.
     */
    private val selectedLocationRelay = BehaviorRelay.create<SearchState>()
    /**
     * Queries sent while no subscription exists, such as after onStop(), are dropped rather than
     * queued.
     */
    private val searchRelay: PublishRelay<String> = PublishRelay.create<String>()
    private val myLocationRelay = PublishRelay.create<Unit>()
    private val resultRelay = BehaviorRelay.create<LocationResult>()
    /** Kick off this presenter, causing the initially selected location to be displayed */
    fun initialize() {
        selectInitialLocation()
    }

    private fun selectInitialLocation() {
        // Falls back to the last entry of the current search path when no name is given or the
        // repository has no item for it.
        val location =
            initialLocationName?.let { locationRepository.getItem(it) }
                ?: locationRepository.selectedLocations.last()

        val suggestion = LocationSuggestion(location.name, location.locationSuggestionType, location)
        publishResult(LocationResult(suggestion, autoSelect))
    }

    /** Connect to search response streams. Disposables will be cleared in onStop(). */
    fun subscribeToStreams() {
        relayLatestState()
        connectSearchStream()
        connectCurrentLocationStream()
        registerPermissionsListener()
    }

    /** Stop searching based on the user's input */
    fun onStop() {
        // Undoes everything subscribeToStreams() set up. The two must stay paired, or the listener
        // would be registered twice after a restart.
        disposeAll()
        permissionsChecker.removeListener(this)
    }

    private fun relayLatestState() {
        // Search states arrive on the io scheduler, so they are moved to the main thread before
        // touching the view.
        selectedLocationRelay
            .observeOnMain()
            .subscribeSafely { stateChange -> handleState(stateChange) }
            .addTo(disposables)
    }

    private fun connectSearchStream() {
        searchRelay
            .subscribeOnIo()
            .switchMap {
                searchSuggestions(it)
                    .toObservable()
                    .onErrorResumeNext(Observable.empty<SearchState>())
            }
            .subscribeSafely { state -> selectedLocationRelay.accept(state) }
            .addTo(disposables)
    }

    private fun connectCurrentLocationStream() {
        myLocationRelay
            .subscribeOnIo()
            .switchMap { requestMyLocation() }
            .subscribeSafely { publishResult(it) }
            .addTo(disposables)
    }

    private fun registerPermissionsListener() {
        permissionsChecker.addListener(this)
    }

    /**
     * Request location suggestions searched by the key supplied
     *
     * @param search the key to lookup suggestions by
     */
    fun search(search: String) {
        searchRelay.accept(search)
    }

    /** Clear the search input and request clearing any current selection */
    fun clearSearch() {
        search("")
    }

    /**
     * Publish the result of a user selecting a location suggestion
     *
     * @param suggestion the selected location suggestion
     */
    fun selectSuggestion(suggestion: LocationSuggestion) {
        // A suggestion picked from the list is never flagged as the current location.
        publishResult(LocationResult(suggestion, false))
    }

    /** Publish the result of a user selecting current location */
    fun onMyLocationClicked() {
        // Without permission the view asks the user. A grant then arrives through
        // onPermissionGranted, which triggers the same request.
        if (permissionsChecker.isGranted(PermissionType.LOCATION)) {
            myLocationRelay.accept(Unit)
        } else {
            view.requestPermission(permissionsChecker)
        }
    }

    override fun onPermissionGranted(type: PermissionType) {
        if (type == PermissionType.LOCATION) {
            myLocationRelay.accept(Unit)
        }
    }

    override fun onPermissionDenied(type: PermissionType, dontAskAgain: Boolean) {
        if (type == PermissionType.LOCATION) {
            view.showPermissionDenied()
        }
    }

    override fun onPermissionRequest(type: PermissionType) {
        /* do nothing */
    }

    /** @return the relay that publishes results of this presenter */
    fun getResults(): Observable<LocationResult> = resultRelay

    private fun handleState(state: SearchState) {
        when (state) {
            is SearchState.SelectedLocationState -> showSelectedLocationState(state)
            is SearchState.SuggestionsState -> showSuggestionsState(state)
        }
    }

    private fun showSelectedLocationState(state: SearchState.SelectedLocationState) {
        view.setSearchText(state.location)
        view.setListVisible(false)
        view.setEmptyVisible(false)
        view.setSelectedVisible(true)
    }

    private fun showSuggestionsState(state: SearchState.SuggestionsState) {
        // An empty suggestion list shows the empty message in place of the list.
        val empty = state.suggestions.size == 0
        view.setSearchText(state.location)
        view.showSuggestions(state.suggestions)
        view.setListVisible(!empty)
        view.setEmptyVisible(empty)
        view.setSelectedVisible(false)
    }

    private fun publishResult(result: LocationResult) {
        // The result is pushed before the display state. Late subscribers to getResults() still
        // receive it because resultRelay replays its latest value.
        resultRelay.accept(result)
        val s = resolveLocationName(result)
        selectedLocationRelay.accept(SearchState.SelectedLocationState(s))
    }

    private fun resolveLocationName(result: LocationResult): String {
        // Only current-location results go through the processor's formatting, and
        // includeCurrentLocation is applied to them alone.
        return if (result.currentLocation) {
            currentLocationProcessor.formatSuggestion(
                result.locationSuggestion,
                includeCurrentLocation,
            )
        } else {
            formatSuggestLocation(result.locationSuggestion)
        }
    }

    private fun searchSuggestions(search: String): Single<SearchState> =
        if (search.isEmpty()) {
            // An empty query skips the repository and shows the selected-location state with blank
            // text, so clearing the input hides the suggestion list.
            Single.just(SearchState.SelectedLocationState(search))
        } else {
            locationSuggestionRepository.search(search).map { SearchState.SuggestionsState(search, it) }
        }

    private fun requestMyLocation(): Observable<LocationResult> =
        currentLocationProcessor
            .currentLocation
            .flatMapObservable { resolveCurrentLocation(it) }
            .doOnError { currentLocationProcessor.reset() }
            .onErrorResumeNext(Observable.empty<LocationResult>())

    private fun resolveCurrentLocation(
        currentLocation: CurrentLocation,
    ): Observable<LocationResult> =
        locationSuggestionRepository
            .search(currentLocation.address)
            .map { it[0] }
            .map {
                val location =
                    withCoordinates(it.location, currentLocation.lat, currentLocation.lon)
                it.copy(location = location)
            }
            .map { LocationResult(it, currentLocation = true) }
            .toObservable()

    /**
     * Keeps the matched location's identity and name but replaces its coordinates with the device
     * position.
     */
    private fun withCoordinates(location: Location, lat: Double, lon: Double): Location =
        Location(location.parent, location.id, location.name, location.idName, lat, lon)
}

private sealed class SearchState {
    data class SelectedLocationState(val location: String) : SearchState()
    data class SuggestionsState(val location: String, val suggestions: LocationSuggestionList) : SearchState()
}
