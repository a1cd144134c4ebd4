/*
 * Event wrapping the sponsored ad widget that was viewed.
 */
package com.ebay.app.home.events

import com.ebay.app.home.models.SponsoredAdWidget

class WidgetViewedEvent(val widget: SponsoredAdWidget)
