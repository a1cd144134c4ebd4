package com.ebay.app.home.events

import com.ebay.app.home.models.LandingScreenWidget

/**
 * Posted when a home feed widget's state changes; carries that widget.
 */
class WidgetStateChangedEvent(val widget: LandingScreenWidget?)
