/*
 * Saves the current location when a save is requested and then shows it. Each requestSave pushes
 * an event into a relay, and bindLocationUpdates pairs that event with the latest currentLocation
 * value. It then writes the suggestion to the repository and passes the result to the view, with
 * all subscriptions kept in disposables.
 */
package com.ebay.app.common.location.activity.presenter

import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.location.LocationRepository
import com.ebay.app.common.location.models.LocationResult
import com.ebay.app.common.location.models.LocationSuggestion
import com.ebay.app.common.rx.subscribeSafely
import com.ebay.app.common.rx.withLatestFrom2
import com.ebay.app.rx.DisposableHolder
import com.ebay.app.search.location.SuggestionLabelProvider
import io.reactivex.rxkotlin.addTo
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class SaveLocationPresenter(
    private val view: LocationView,
    private val currentLocation: Observable<LocationResult>,
    private val locationRepository: LocationRepository = LocationRepository.getInstance(),
    private val includeSuggestionType: Boolean = DefaultAppConfig.getInstance().isSuggestionDistanceEnabled(),
    private val distanceProvider: SuggestionLabelProvider = DefaultAppConfig.getInstance().locationDistanceProvider
) : DisposableHolder {

    override val disposables = CompositeDisposable()

    /**
     * A PublishRelay keeps no past events, so any request made before bindLocationUpdates
     * subscribes is lost.
     */
    private val saveLocationRelay = PublishRelay.create<Unit>()

    fun start() {
        disposeAll()
    }

    fun requestSave() {
        saveLocationRelay.accept(Unit)
    }

    fun bindLocationUpdates() {
        saveLocationRelay.withLatestFrom2(currentLocation)
            .doOnNext { saveSuggestion(it.locationSuggestion) }
            .subscribeSafely {
                view.showLocation(it)
            }.addTo(disposables)
    }

    private fun saveSuggestion(suggestion: LocationSuggestion) {
        locationRepository.setLocationIds(listOf(suggestion.location.id))
        if (includeSuggestionType) {
            // The label for the suggestion type is saved in addition to the id only when this flag
            // is on.
            locationRepository.saveLocationId(distanceProvider.getLabel(suggestion.suggestionType))
        }
    }

}
