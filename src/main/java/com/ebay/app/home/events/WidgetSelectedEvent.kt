/*
 * Event wrapping the sponsored ad widget that was selected.
 */
package com.ebay.app.home.events

import com.ebay.app.home.models.SponsoredAdWidget

class WidgetSelectedEvent(val widget: SponsoredAdWidget)
