package com.ebay.app.common.apptentive

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Remembers, across launches, which one-time Apptentive events were already logged.
 */
class ApptentiveManager private constructor() {

    /** The scroll event is logged once per installation. */
    fun shouldLogScrollEvent(context: Context): Boolean =
        !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SCROLL_EVENT_LOGGED, false)

    fun setScrollEventLogged(context: Context, logged: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SCROLL_EVENT_LOGGED, logged).apply()
    }

    companion object {
        private const val SCROLL_EVENT_LOGGED = "ApptentiveScrollEventLogged"
        private val instance = ApptentiveManager()

        @JvmStatic
        fun getInstance(): ApptentiveManager = instance
    }
}
