/*
 * True when this type equals any of the given types; an empty argument list gives false.
 */
package com.ebay.app.home.extensions

import com.ebay.app.home.models.LandingScreenWidget

fun LandingScreenWidget.WidgetType.equalsAny(vararg types: LandingScreenWidget.WidgetType): Boolean {
    return types.any { this == it }
}
