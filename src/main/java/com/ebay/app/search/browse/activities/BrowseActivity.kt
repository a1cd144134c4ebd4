/*
 * Hosts BrowseFragment and lets the user change the search location and, when distance search is
 * enabled, the search distance through LocationSuggestionActivity. openLocationSearch sends the
 * current location id, and the distance if enabled, in a bundle under "args" with request code 15.
 * onActivityResult acts only on that code with RESULT_OK and non-null extras. It applies whichever
 * of locationId and distance came back: location ids are stored in LocationRepository and a
 * LocationChangedEvent is posted, and the distance is saved through StateUtils.
 */
package com.ebay.app.search.browse.activities

import android.app.Activity
import android.content.Intent
import com.ebay.app.R
import com.ebay.app.abTesting.AbTestManager
import com.ebay.app.common.activities.BaseActivity2
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.fragments.BaseFragment
import com.ebay.app.common.location.LocationManager
import com.ebay.app.common.location.LocationRepository
import com.ebay.app.common.utils.ContextUtils
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.common.location.activity.LocationSuggestionActivity
import com.ebay.app.search.browse.events.LocationChangedEvent
import com.ebay.app.search.browse.fragments.BrowseFragment
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.intentFor

class BrowseActivity : BaseActivity2() {

    override fun getActivityLayoutResId() = R.layout.browse_activity

    override fun getInitialFragment(): BaseFragment {
        return BrowseFragment()
    }

    override fun getActivityTitle(): String {
        return getString(R.string.Browse)
    }

    /**
     * The screen counts as top level only when it was launched from the drawer with an empty back
     * stack.
     */
    override fun atTopLevelScreen(): Boolean {
        return isLaunchedFromDrawerWithEmptyStack
    }

    fun openLocationSearch() {
        // When AbTestManager reports the test as disabled, this method does nothing.
        if (AbTestManager().isEnabled()) {
            val bundle = bundleOf(
                    "locationId" to LocationManager.getCurrentLocationId()
            )
            if (AppConfig.getInstance().isDistanceSearchEnabled) {
                bundle.putString("distance", StateUtils().getSearchDistance())
            }

            // This request code must match the one checked in onActivityResult, or the result is
            // ignored.
            startActivityForResult(
                    applicationContext.intentFor<LocationSuggestionActivity>("args" to bundle),
                    15
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == 15) && resultCode == Activity.RESULT_OK && data?.extras != null) {
            // The branches cover both extras, location only and distance only; a result with
            // neither changes nothing.
            if (data.hasExtra("locationId") && data.hasExtra("distance")) {
                // The ids are stored before the event is posted, so they are already saved when
                // subscribers are notified.
                LocationRepository.getInstance().setLocationIds(ContextUtils.parseLocationIds(data.getStringExtra("locationId")))
                EventBus.getDefault().post(LocationChangedEvent(data.getStringExtra("locationId")))
                StateUtils().setSearchDistance(data.getStringExtra("distance"))
            } else if (data.hasExtra("locationId")) {
                LocationRepository.getInstance().setLocationIds(ContextUtils.parseLocationIds(data.getStringExtra("locationId")))
                EventBus.getDefault().post(LocationChangedEvent(data.getStringExtra("locationId")))
            } else if (data.hasExtra("distance")) {
                StateUtils().setSearchDistance(data.getStringExtra("distance"))
            }
        }
    }
}
