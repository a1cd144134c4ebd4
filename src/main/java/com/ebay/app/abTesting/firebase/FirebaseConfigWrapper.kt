package com.ebay.app.abTesting.firebase

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import io.reactivex.Completable

/**
 * Reads remote config values. A key with no value gives the default the caller passes.
 */
class FirebaseConfigWrapper(private val remoteConfig: FirebaseRemoteConfig) {

    @Volatile
    private var loaded = false

    /**
     * Fetches and activates once; completes when that is done, with an error if it failed. The
     * config counts as loaded either way.
     */
    private val configLoad: Completable = Completable.create { emitter ->
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            loaded = true
            if (task.isSuccessful) {
                emitter.onComplete()
            } else {
                emitter.onError(task.exception ?: IllegalStateException("Remote config fetch failed"))
            }
        }
    }.cache()

    fun hasFirebaseLoaded(): Boolean = loaded

    fun listenForFirebaseConfigLoad(): Completable = configLoad

    @JvmOverloads
    fun getString(key: String, defaultValue: String = ""): String =
        value(key)?.asString() ?: defaultValue

    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean =
        value(key)?.asBoolean() ?: defaultValue

    @JvmOverloads
    fun getInt(key: String, defaultValue: Int = 0): Int =
        value(key)?.asLong()?.toInt() ?: defaultValue

    /**
     * The comma separated entries of the value, trimmed, without empty ones: "a, b,,c" gives
     * [a, b, c].
     */
    @JvmOverloads
    fun getStringCsvAsList(key: String, defaultValue: String = ""): List<String> =
        getString(key, defaultValue).split(",").map { it.trim() }.filter { it.isNotEmpty() }

    fun getStringCsvAsSet(key: String): Set<String> = getStringCsvAsList(key).toSet()

    private fun value(key: String): FirebaseRemoteConfigValue? =
        remoteConfig.getValue(key).takeIf { it.source != FirebaseRemoteConfig.VALUE_SOURCE_STATIC }

    companion object {
        @JvmStatic
        fun getLong(config: FirebaseConfigWrapper, key: String): Long =
            config.remoteConfig.getValue(key).asLong()
    }
}
