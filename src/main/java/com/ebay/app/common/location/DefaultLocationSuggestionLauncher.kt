/*
 * Implements LocationSuggestionLauncher by forwarding each launch overload, from an activity or a
 * fragment, straight to LocationSuggestionActivity.startForResult with the same request code and
 * nearby flag.
 */
package com.ebay.app.common.location

import android.app.Activity
import androidx.fragment.app.Fragment
import com.ebay.app.common.location.activity.LocationSuggestionActivity

class DefaultLocationSuggestionLauncher : LocationSuggestionLauncher {

    override fun launch(activity: Activity, requestCode: Int, supportsDisplayNearby: Boolean) {
        LocationSuggestionActivity.startForResult(activity, requestCode, supportsDisplayNearby)
    }

    override fun launch(fragment: Fragment, requestCode: Int, supportsDisplayNearby: Boolean) {
        LocationSuggestionActivity.startForResult(fragment, requestCode, supportsDisplayNearby)
    }
}
