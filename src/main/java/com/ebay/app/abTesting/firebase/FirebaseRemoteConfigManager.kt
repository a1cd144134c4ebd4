package com.ebay.app.abTesting.firebase

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Holds the app's one remote config reader.
 */
object FirebaseRemoteConfigManager {

    private val remoteConfig: FirebaseConfigWrapper by lazy { FirebaseConfigWrapper(FirebaseRemoteConfig.getInstance()) }

    @JvmStatic
    fun getConfig(): FirebaseConfigWrapper = remoteConfig
}
