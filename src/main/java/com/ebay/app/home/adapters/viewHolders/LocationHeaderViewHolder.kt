/*
 * Renders the home feed header, which holds an optional info icon and a text naming the selected
 * location, and reports taps and location refreshes through the default EventBus. bind styles the
 * icon, fills the text and subscribes to debounced taps on the text. That subscription is kept in
 * a CompositeDisposable that onRecycled clears. The text comes from LocationRepository. In
 * current-location mode without the config flag or location permission, a single-thread executor
 * resolves a Location off the main thread and posts the text back through a main-looper Handler.
 */
package com.ebay.app.home.adapters.viewHolders

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.location.LocationRepository
import com.ebay.app.common.location.LocationProcessor
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.location.models.Location
import com.ebay.app.common.utils.AppSettings
import com.ebay.app.common.utils.ContextUtils
import com.ebay.app.common.utils.Geolocation
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.common.utils.ToastUtils
import com.ebay.app.common.utils.extensions.changeVisibility
import com.ebay.app.home.events.HomeFeedHeaderClickedEvent
import com.ebay.app.home.events.LocationClickEvent
import com.ebay.app.home.events.LocationUpdateEvent
import com.ebay.app.home.models.HomeHeaderItem
import com.ebay.app.permissions.PermissionsChecker
import io.reactivex.rxkotlin.addTo
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class LocationHeaderViewHolder(
    view: View,
    private val showIcon: Boolean,
    private val currentLocationProcessor: LocationProcessor
) :
    BaseViewHolder<HomeHeaderItem>(view) {

    private val view: View = view
    private val iconView: ImageView = view.findViewById<ImageView>(R.id.home_feed_header_icon)!!
    private val myLocation: TextView = view.findViewById<TextView>(R.id.home_feed_location_text)!!

    /**
     * Holds the click subscriptions made in bind; clearing it in onRecycled stops a recycled
     * holder from forwarding taps.
     */
    private val disposables = CompositeDisposable()

    override fun bind(item: HomeHeaderItem) {
        iconView.changeVisibility(showIcon)

        iconView.setImageDrawable(ToastUtils.getTintedDrawable(R.drawable.icon_info,
                R.color.home_feed_search_hint_text))
        iconView.setOnClickListener {
            postIconPosition()
        }

        updateLocationText()

        // Taps closer together than 400 ms collapse into one. For example, taps at 0 ms and 300 ms
        // produce a single LocationClickEvent, delivered on the main thread 400 ms after the
        // second tap.
        RxView
            .clicks(myLocation)
            .debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe {
                notifyLocationClick()
            }.addTo(disposables)

    }

    private fun postIconPosition() {
        val location = IntArray(2)
        // Fills the array with the icon's x and y in window coordinates, which are sent together
        // with its measured width and height.
        iconView.getLocationInWindow(location)
        EventBus.getDefault()
            .post(HomeFeedHeaderClickedEvent(
                location[0],
                location[1],
                iconView.measuredWidth,
                iconView.measuredHeight))
    }

    private fun notifyLocationClick() {
        EventBus.getDefault().post(LocationClickEvent())
    }

    override fun onRecycled() {
        super.onRecycled()
        disposables.clear()
    }

    private fun updateLocationText() {
        if (StateUtils().isCurrentLocationSelected()) {
            if (AppConfig.getInstance().isHomeFeedCurrentLocationEnabled() && hasLocationPermission()) {
                // first() throws NoSuchElementException if no location is selected.
                val location = LocationRepository.getInstance().selectedLocations.first()
                myLocation.text = currentLocationProcessor.formatLocation(location)
            } else {
                requestLocation()
            }
        } else {
            val locations = LocationRepository.getInstance().selectedLocations
            myLocation.text = ContextUtils.formatLocationNames(locations)
        }

        // Posted on every call, including the asynchronous path, where it goes out before the
        // background task has set the text.
        EventBus.getDefault().post(LocationUpdateEvent())
    }

    private fun hasLocationPermission() =
        PermissionsChecker.getInstance().hasLocationPermission(AppSettings.getInstance())

    private fun setLocationTextAsync(location: Location) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            myLocation.text = ContextUtils.formatLocationNames(listOf(location))
        }
    }

    private fun requestLocation() {
        val location = Geolocation.getInstance().getLastKnownLocation()
        val currentLocationIds = LocationRepository.getInstance().locationIds

        // The executor runs this one task, and shutdown lets it finish while refusing new ones, so
        // the lookup stays off the main thread and only the text update returns to it.
        val executor = Executors.newSingleThreadExecutor()
        executor.submit {
            if (location != null) {
                val nearestLocation = LocationRepository.getInstance().sortByDistanceFromDefault(location.latitude, location.longitude).first()
                setLocationTextAsync(nearestLocation)
            } else {
                // Without a last known position, the first stored location id is looked up and
                // cast to Location.
                val currentLocation = LocationRepository.getInstance().getItem(currentLocationIds.first()) as Location
                setLocationTextAsync(currentLocation)
            }
        }
        executor.shutdown()
    }
}
