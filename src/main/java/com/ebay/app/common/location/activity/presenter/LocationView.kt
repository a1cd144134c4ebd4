/*
 * Receives the location result that a presenter decides to display.
 */
package com.ebay.app.common.location.activity.presenter

import com.ebay.app.common.location.models.LocationResult

interface LocationView {

    fun showLocation(location: LocationResult)
}
