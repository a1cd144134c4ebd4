/*
 * Defines a closed set of tooltips. Each gives localized title, description and button text, plus
 * a SharedPreferences key that holds its shown flag. Each subclass reads its strings from the
 * Resources it is given when it is built. Resources and preferences both default to the
 * application's own, so callers can pass substitutes. An empty variant stands for having no
 * tooltip, and resetShown writes false under the key.
 */
package com.ebay.app.common.tooltip

import android.content.SharedPreferences
import android.content.res.Resources
import android.preference.PreferenceManager
import com.ebay.app.R
import com.ebay.app.common.utils.AppContext

/**
 * Preferences default to the app's default shared preferences, and subclasses pass their own
 * argument through. All reads and writes for one instance therefore go to one store.
 */
sealed class ToolTip(private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())) {
    abstract val title: String
    abstract val description: String
    abstract val buttonText: String
    abstract val preferenceKey: String

    /**
     * Stores false under this tooltip's key with apply(), so the write is queued rather than
     * committed before the call returns.
     */
    fun resetShown() {
        preferences.edit().putBoolean(preferenceKey, false).apply()
    }

    /**
     * Homescreen tooltips
     */
    class HomeLocationToolTip(
            private val resources: Resources = AppContext.getInstance().resources,
            preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
    ) : ToolTip(preferences){
        /**
         * Strings are resolved once, when the object is built, so a locale change only shows up in
         * a new instance.
         */
        override val title: String = resources.getString(R.string.HomeLocationTooltipTitle)
        override val description: String = resources.getString(R.string.HomeLocationTooltipDescription)
        override val buttonText: String = resources.getString(R.string.GotItText)
        override val preferenceKey: String = PREFERENCE_KEY_HOME_LOCATION
    }

    class HomeAreaToolTip(
            private val resources: Resources = AppContext.getInstance().resources,
            preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
    ) : ToolTip(preferences){
        override val title: String = resources.getString(R.string.HomeAreaTooltipTitle)
        override val description: String = resources.getString(R.string.HomeAreaTooltipDescription)
        override val buttonText: String = resources.getString(R.string.Next)
        override val preferenceKey: String = PREFERENCE_KEY_HOME_AREA
    }

    /**
     * SRP Refine button
     */

    class RefineToolTip(
            private val resources: Resources = AppContext.getInstance().resources,
            preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance())
    ) : ToolTip(preferences){
        override val title: String = resources.getString(R.string.RefineTooltipTitle)
        override val description: String = resources.getString(R.string.RefineTooltipDescription)
        override val buttonText: String = resources.getString(R.string.GotItText)
        override val preferenceKey: String = PREFERENCE_KEY_REFINE
    }

    /**
     * Empty tooltip. Default state.
     */
    object EmptyToolTip : ToolTip() {
        /**
         * A singleton built with the default preferences, which ToolTipManager uses as its state
         * when no tooltip is set.
         */
        override val title : String = ""
        override val description : String = ""
        override val buttonText : String = ""
        override val preferenceKey: String = ""
    }

    companion object {
        /**
         * Each tooltip has its own constant key, so their shown flags are stored under separate
         * names.
         */
        private const val PREFERENCE_KEY_HOME_LOCATION = "tooltip_home_location"
        private const val PREFERENCE_KEY_HOME_AREA = "tooltip_home_area"
        private const val PREFERENCE_KEY_REFINE = "tooltip_srp_refine"
    }
}
