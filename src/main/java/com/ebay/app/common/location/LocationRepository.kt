package com.ebay.app.common.location

/**
 * The location tree's repository: the loaded locations and their lookups (LocationManager).
 */
typealias LocationRepository = LocationManager
