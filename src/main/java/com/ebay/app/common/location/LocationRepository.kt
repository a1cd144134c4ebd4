package com.ebay.app.common.location

/**
 * The location tree's repository under the name some callers use.
 */
typealias LocationRepository = LocationManager
