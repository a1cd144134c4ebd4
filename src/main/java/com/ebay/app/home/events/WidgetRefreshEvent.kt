/*
 * Event asking for a widget to be refreshed; forced defaults to false.
 */
package com.ebay.app.home.events

import com.ebay.app.home.models.LandingScreenWidget

class WidgetRefreshEvent(val widget: LandingScreenWidget, val forced: Boolean = false)
