package com.ebay.app.search.events

/**
 * Posted (sticky) when the refine drawer opens.
 */
class RefineDrawerOpenedEvent
