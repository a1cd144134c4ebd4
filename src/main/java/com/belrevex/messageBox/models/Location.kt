/*
 * Latitude and longitude pair as doubles, each defaulting to 0.0 when omitted.
 */
package com.belrevex.messageBox.models

data class Location(
    val lat: Double = 0.0,
    val lon: Double = 0.0,
)
