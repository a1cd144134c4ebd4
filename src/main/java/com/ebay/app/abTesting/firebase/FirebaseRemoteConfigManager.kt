package com.ebay.app.abTesting.firebase

import com.ebay.app.abTesting.AbTestsManager
import com.ebay.app.common.startup.SplashTaskState
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Observable

/**
 * Holds the app's one remote config reader.
 */
object FirebaseRemoteConfigManager {

    private val remoteConfig: FirebaseConfigWrapper by lazy { FirebaseConfigWrapper(FirebaseRemoteConfig.getInstance()) }

    @JvmStatic
    fun getConfig(): FirebaseConfigWrapper = remoteConfig

    /**
     * Emits once the remote config has loaded, whether the fetch succeeded or failed, so a failed
     * fetch never holds up the startup tasks. The A/B tests are read again from the loaded values,
     * which also gives the requests their test group labels.
     */
    @JvmStatic
    fun getConfigLoaded(): Observable<SplashTaskState.TaskIdle> =
        remoteConfig.listenForFirebaseConfigLoad()
            .onErrorComplete()
            .doOnComplete { AbTestsManager.reloadAbTests() }
            .andThen(Observable.just(SplashTaskState.TaskIdle))
}
