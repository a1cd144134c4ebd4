/*
 * Extension helpers that show a GoogleMap in lite mode, drop a pin marker drawn from a drawable
 * resource, and convert between the module's Location model and LatLng. addCustomMarker draws its
 * icon through loadPlacePinBitmap, which reads the application from MessageBox.instance, so that
 * instance must be ready before a marker is added.
 */
package com.belrevex.messageBox.extensions

import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.content.res.AppCompatResources
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R
import com.belrevex.messageBox.models.Location
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import org.jetbrains.anko.dip

internal fun GoogleMap.applyLiteMode() {
    val options = GoogleMapOptions()
    options.liteMode(true)
    this.a(options.a())

    this.uiSettings?.f(false)
    this.uiSettings?.a(false)
    this.uiSettings?.c(false)
}

internal fun GoogleMap.addCustomMarker(latLng: LatLng) {
    val markerOptions = MarkerOptions()
        .apply {
            position(latLng)
            icon(BitmapDescriptorFactory.fromBitmap(loadPlacePinBitmap()))
            // The icon is centred horizontally, and the point 84% down its height sits on latLng;
            // for the 64dp pin that is about 54dp from the top.
            anchor(0.5f, 0.84f)
        }
    this.addMarker(markerOptions)
}

private fun loadPlacePinBitmap(): Bitmap {
    val app : Context = MessageBox.instance.provider.application

    // The !! throws if the drawable resource cannot be resolved.
    val markerDrawable = AppCompatResources.getDrawable(app, R.drawable.mb_image_place_pin)!!
    // dip(64) converts 64dp into pixels for the device density, e.g. 128px at density 2, so the
    // pin keeps the same physical size.
    return markerDrawable.toBitmap(
        width = app.dip(64),
        height = app.dip(64)
    )
}

internal fun Location.toLatLng(): LatLng {
    return LatLng(lat, lon)
}

internal fun LatLng.toLocation(): Location {
    return Location(
        lat = latitude,
        lon = longitude
    )
}
