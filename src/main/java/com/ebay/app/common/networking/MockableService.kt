package com.ebay.app.common.networking

/**
 * The calls of the mockable API. None is declared: no screen calls it.
 */
interface MockableService
