/*
 * Starts the splash-screen startup work and reduces it to completion and error streams.
 * runStartupTasks clears the repositories, starts the extra tasks, refreshes the Play Services
 * status and, with location permission, asks for a location. onStartupTasksComplete signals when
 * every source has emitted, and onStartupTasksError passes on failures. The remaining checks
 * combine Play Services availability with AppSettings and StateUtils to decide how the splash
 * screen proceeds.
 */
package com.ebay.app.common.startup

import com.ebay.app.abTesting.firebase.FirebaseRemoteConfigManager
import com.ebay.app.common.categories.CategoryManager
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.location.LocationManager
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.common.utils.GooglePlayServicesManager
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.gdpr.consent.GdprConsentInteractor
import com.ebay.app.permissions.PermissionsChecker
import com.ebay.app.postAd.models.DraftAd
import com.ebay.core.logging.Logger
import io.reactivex.Observable

/**
 * Runs and tracks the startup tasks of the splash screen
 */
class SplashScreenTaskManager(
    private val firebaseTaskEnabled: Boolean,
    private val stateUtils: StateUtils = StateUtils(),
    private val appSettings: AppSettings = AppSettings.getInstance(),
    private val gsManager: GooglePlayServicesManager = GooglePlayServicesManager.getInstance(),
    private val categoryRepository: CategoryManager = CategoryManager.getInstance(),
    private val locationRepository: LocationManager = LocationManager.getInstance(),
    private val draftAdRepository: DraftAd = DraftAd.getInstance(),
    private val permissionsChecker: PermissionsChecker = PermissionsChecker.getInstance(),
    private val firebaseTaskState: Observable<SplashTaskState.TaskIdle> = FirebaseRemoteConfigManager.getConfigLoaded(),
    private val gdprLoader: GdprConsentInteractor = GdprConsentInteractor(),
    private val additionalStartupTasks: StartupTasks = AppConfig.getInstance().createStartupHandler()
) {

    /**
     * zip emits TaskRestart only after all six sources have each emitted; if any one completes
     * without emitting, this never fires, so every source must emit at least once.
     */
    val onStartupTasksComplete: Observable<SplashTaskState.TaskRestart> by lazy {
        Observable.zip(
            categoryRepository.loadedEvents,
            locationRepository.loadedEvents,
            gsManager.gPlayServicesSet,
            gdprState,
            firebaseStartupState,
            additionalStartupTasks.getUiStates()
        )
        { _, _, _, _, _, _ ->
            return@zip SplashTaskState.TaskRestart
        }
    }

    /**
     * merge forwards each error state as soon as any of the four sources emits it.
     */
    val onStartupTasksError: Observable<SplashTaskState> by lazy {
        Observable.merge(
            gsManager.gPlayServicesError,
            categoryRepository.errorEvents,
            locationRepository.errorEvents,
            additionalStartupTasks.getNonUiStates()
        )
    }

    private val firebaseStartupState: Observable<SplashTaskState.TaskIdle>
        get() {

            return if (firebaseTaskEnabled) {
                firebaseTaskState
            } else {
                // When the Firebase task is disabled, this emits one TaskIdle and completes, so
                // the zip is not held up by the Firebase source.
                Observable.create { emitter ->
                    emitter.onNext(SplashTaskState.TaskIdle)
                    emitter.onComplete()
                }
            }
        }

    /**
     * syncGdpr must complete before TaskAbort is emitted, and an error from it ends the zip with
     * that error; each read builds a new chain.
     */
    private val gdprState: Observable<SplashTaskState.TaskAbort>
        get() = gdprLoader.syncGdpr()
            .andThen(Observable.just(SplashTaskState.TaskAbort))

    fun runStartupTasks() {
        // The repositories are cleared before the additional tasks and location request begin.
        clearRepositories()

        // additional startup tasks
        additionalStartupTasks.startTasks()

        gsManager.refreshStatus()
        // A location is requested only when location permission is granted.
        if (permissionsChecker.hasPermission(PermissionsChecker.PermissionType.LOCATION)) {
            Logger.debug("SplashScreenTaskManager", "Finding default location")
            locationRepository.requestLocation()
        }
    }

    /**
     * Clear repos of any existing data
     */
    fun clearRepositories() {
        categoryRepository.refresh()
        locationRepository.refresh()
        draftAdRepository.clear()
    }

    /**
     * Updates and returns the current state of the Google Play Service
     */
    val isGooglePlayServicesReady: Boolean
        get() {
            // Refreshes the status on each read, whereas the other checks in this class read the
            // last cached availability.
            gsManager.refreshStatus()

            return gsManager.isAvailable
        }

    /**
     * @return true if GPS Check should be run
     * */
    fun shouldShowSplashScreen(): Boolean {
        val isConfigSet = appSettings.isEnabled && !stateUtils.isBlocked

        // For example, unavailable services with settings enabled and not blocked give false here,
        // and isPlayServicesDisabledFallback returns true instead; whenever services are
        // unavailable, exactly one of the two is true.
        return !gsManager.isAvailable && !isConfigSet
    }

    /**
     * @return true if SplashScreen is required but that GPS is disabled
     */
    fun isPlayServicesDisabledFallback(): Boolean {
        // Logs the raw status on every call.
        Logger.debug("SplashScreenViewModel", "Google Play Services Disabled (" + gsManager.status + ")")
        return isSplashScreenRequired() && !gsManager.isAvailable
    }

    fun isPlayServicesAvailable() = gsManager.isAvailable

    fun hasPendingStartupTasks(): Boolean {
        // Polled directly, not observed, so callers must ask again to see progress.
        return categoryRepository.isLoading
                || locationRepository.isLoading
                || additionalStartupTasks.isStartupBlocked()
    }

    /**
     * This is the same condition as isConfigSet in shouldShowSplashScreen.
     */
    private fun isSplashScreenRequired() = appSettings.isEnabled && !stateUtils.isBlocked

    companion object
}
