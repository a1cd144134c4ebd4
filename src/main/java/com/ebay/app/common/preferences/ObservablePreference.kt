package com.ebay.app.common.preferences

import android.content.SharedPreferences
import com.google.gson.Gson
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import java.lang.reflect.Type

/**
 * Holds one SharedPreferences key that can be read directly or observed as a stream. The runtime
 * type of defaultValue decides how the value is stored.
 */
internal class ObservablePreference<T : Any>(private val preferencesKey: String, private val defaultValue: T, private val preferences: SharedPreferences) {

    private val gson: Gson by lazy { Gson() }
    private val type: Type by lazy { defaultValue.javaClass }
    /**
     * Created on first access. Its starting value is read on the IO scheduler, so observe() may
     * emit nothing until that read finishes.
     */
    private val relay: BehaviorRelay<T> by lazy { BehaviorRelay.create<T>().apply { initOnIo { readPreference() } } }

    fun observe(): Observable<T> = relay

    /**
     * Reads storage on every call instead of the relay's cached value.
     */
    fun getValue() = readPreference()

    fun setValue(value: T) {
        // The value is stored first, so a subscriber that reads it back gets the new one; apply()
        // writes to disk asynchronously.
        writePreference(value)
        relay.accept(value)
    }

    /**
     * A missing key, or JSON that parses to null,
     * yields the default.
     */
    @Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY")
    private fun readPreference(): T = when (defaultValue) {
        is String -> preferences.getString(preferencesKey, defaultValue)
        is Long -> preferences.getLong(preferencesKey, defaultValue)
        is Boolean -> preferences.getBoolean(preferencesKey, defaultValue)
        is Int -> preferences.getInt(preferencesKey, defaultValue)
        is Float -> preferences.getFloat(preferencesKey, defaultValue)
        // Any other type is stored as JSON
        else -> preferences.getString(preferencesKey, null)?.let { str -> gson.fromJson<T>(str, type) ?: defaultValue } ?: defaultValue
    } as T

    @Suppress("UNCHECKED_CAST")
    private fun writePreference(value: T) {
        // Branches on the runtime type of value.
        when (value) {
            is String -> preferences.edit().putString(preferencesKey, value).apply()
            is Long -> preferences.edit().putLong(preferencesKey, value).apply()
            is Boolean -> preferences.edit().putBoolean(preferencesKey, value).apply()
            is Int -> preferences.edit().putInt(preferencesKey, value).apply()
            is Float -> preferences.edit().putFloat(preferencesKey, value).apply()
            else -> preferences.edit().putString(preferencesKey, gson.toJson(value)).apply()
        }
    }

}
