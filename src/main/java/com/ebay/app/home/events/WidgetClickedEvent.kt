/*
 * Event wrapping the sponsored ad widget that was clicked.
 */
package com.ebay.app.home.events

import com.ebay.app.home.models.SponsoredAdWidget

class WidgetClickedEvent(val widget: SponsoredAdWidget)
