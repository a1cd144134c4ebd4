package com.ebay.app.common.location

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * Entry point to launch a screen which can be used to select a location.
 */
interface LocationSuggestionLauncher {
    /**
     * The requestCode is handed back to the caller's onActivityResult.
     */
    fun launch(activity: Activity, requestCode: Int, supportsDisplayNearby: Boolean)
    fun launch(fragment: Fragment, requestCode: Int, supportsDisplayNearby: Boolean)
}
