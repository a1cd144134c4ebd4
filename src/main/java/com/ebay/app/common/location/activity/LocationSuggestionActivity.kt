package com.ebay.app.common.location.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity
import com.ebay.app.common.location.activity.presenter.SaveLocationPresenter
import com.ebay.app.common.location.activity.presenter.LocationView
import com.ebay.app.common.location.fragment.LocationSearchFragment
import com.ebay.app.common.location.models.LocationResult
import com.ebay.app.common.utils.StateUtils
import kotlin.LazyThreadSafetyMode.NONE

class LocationSuggestionActivity : BaseActivity(), LocationView {
    /**
     * Lazy, so the intent is not read until onCreate. NONE skips locking because only main-thread
     * lifecycle and menu callbacks touch this.
     */
    private val locationSuggestionFragment by lazy(NONE) {
        val supportsDisplayNearby = intent.getBooleanExtra("support_nearby", false)
        // Nearby is offered only when the caller asked for it and StateUtils reports support.
        // supportsDisplayNearby still forwards the caller's original request.
        var nearbySupported = if (supportsDisplayNearby) StateUtils().isNearbySupported else false
        // A caller may name the location to start from (BrowseActivity sends it in its "args").
        LocationSearchFragment.newInstance(locationId = intent.getBundleExtra("args")?.getString("locationId"),
                isMyLocation = nearbySupported, supportNearby = supportsDisplayNearby)
    }

    /**
     * Creating the presenter forces the fragment to be built first, because the presenter consumes
     * that fragment's locationResults.
     */
    private val presenter by lazy(NONE) {
        SaveLocationPresenter(this, locationSuggestionFragment.getLocationResults())
    }

    override fun getRootView(): View? {
        return findViewById<LinearLayout>(R.id.locationSuggestionRootView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_suggestion)
        this.setSupportActionBar(findViewById<Toolbar>(R.id.locationSuggestionToolbar))
        supportFragmentManager.beginTransaction()
                .add(R.id.locationSuggestionContainerLayout, locationSuggestionFragment)
                .commit()
    }

    override fun onStart() {
        super.onStart()
        presenter.bindLocationUpdates()
    }

    override fun onStop() {
        super.onStop()
        presenter.start()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.action_bar_suggested_location, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            item.itemId.let {
                when (it) {
                    android.R.id.home -> {
                        onBackPressed()
                        true
                    }
                    R.id.save -> {
                        presenter.requestSave()
                        true
                    }
                    else -> super.onOptionsItemSelected(item)
                }
            }


    override fun showLocation(locationResult: LocationResult) {
        // The result carries locationId, plus coordinates only for a current location. The
        // activity closes as soon as a result is set.
        setResult(Activity.RESULT_OK, toIntent(locationResult))
        finish()
    }

    companion object {
        /**
         * Start this activity for a result.
         *
         * @param activity the activity to start for a result from.
         * @param requestCode this is the code to correctly identify the request.
         * @param supportNearby a flag which if set true indicates the activity should provide an option for Nearby.
         */
        fun startForResult(activity: Activity, requestCode: Int, supportNearby: Boolean) {
            val intent = createIntent(activity, supportNearby)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Start this activity for a result.
         *
         * @param fragment the fragment to start for a result from.
         * @param requestCode this is the code to correctly identify the request.
         * @param supportNearby a flag which if set true indicates the activity should provide an option for Nearby.
         */
        fun startForResult(fragment: Fragment, requestCode: Int, supportNearby: Boolean) {
            val intent = createIntent(fragment.context, supportNearby)
            fragment.startActivityForResult(intent, requestCode)
        }

        /**
         * The extra key must match the "support_nearby" read when the fragment is created.
         */
        private fun createIntent(context: Context?, supportNearby: Boolean): Intent =
                Intent(context, LocationSuggestionActivity::class.java)
                        .putExtra("support_nearby", supportNearby)
    }
}
