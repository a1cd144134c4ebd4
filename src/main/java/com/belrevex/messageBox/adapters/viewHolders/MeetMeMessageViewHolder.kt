package com.belrevex.messageBox.adapters.viewHolders

import android.content.Context
import androidx.core.content.ContextCompat
import com.belrevex.messageBox.extensions.changeVisibility
import com.belrevex.messageBox.extensions.view
import com.belrevex.messageBox.meetme.MeetMeViewComponent
import com.belrevex.messageBox.meetme.hub.MeetMeHubActivity
import com.belrevex.messageBox.models.Attachable
import com.belrevex.messageBox.models.Location
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/**
 * A Meet Me proposal row: the place on a lite map, the day and time, the status line and the
 * answer buttons. Once the map is ready the presenter looks the place up.
 */
internal class MeetMeMessageViewHolder(
    private val component: MeetMeViewComponent,
    private val context: Context
) : BaseMessageViewHolder(component.view(context)), MeetMeMessageViewContract {

    private val presenter = MeetMeMessageViewHolderPresenter(this)
    private var map: GoogleMap? = null

    init {
        component.buttonAccept.setOnClickListener { presenter.onAcceptClick() }
        component.buttonDecline.setOnClickListener { presenter.onDeclineClick() }
        component.buttonNewTime.setOnClickListener { presenter.onNewTimeClick() }
        component.buttonRetry.setOnClickListener { presenter.onRetryClick() }
        component.mapView.onCreate(null)
    }

    override fun <T : Attachable> bind(viewModel: T) {
        presenter.display(viewModel)
        component.mapView.getMapAsync {
            map = it
            presenter.onMapLoaded()
        }
    }

    override fun setTimestamp(dateAndTime: String) {
        component.dayTime.text = dateAndTime
    }

    override fun setAddressText(address: String) {
        component.location.text = address
    }

    override fun setInteractive(isInteractive: Boolean) {
        listOf(component.buttonAccept, component.buttonDecline, component.buttonNewTime, component.buttonRetry)
            .forEach { it.isEnabled = isInteractive }
    }

    override fun clearStatus() {
        component.subTitle.text = ""
    }

    override fun setStatusText(text: Int) {
        component.subTitle.setText(text)
    }

    override fun setStatusColor(color: Int) {
        component.divider.setBackgroundColor(ContextCompat.getColor(context, color))
    }

    override fun setRetryVisible(isVisible: Boolean) {
        component.buttonRetry.changeVisibility(isVisible)
    }

    override fun setAcceptVisible(isVisible: Boolean) {
        component.buttonAccept.changeVisibility(isVisible)
    }

    override fun setDeclineVisible(isVisible: Boolean) {
        component.buttonDecline.changeVisibility(isVisible)
    }

    override fun setLocation(location: Location) {
        map?.addMarker(MarkerOptions().position(LatLng(location.lat, location.lon)))
    }

    override fun setAddress(location: Location) {
        map?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(location.lat, location.lon)))
    }

    override fun setAddressForNewTime(address: String) {
        MeetMeHubActivity.start(context, address)
    }
}
