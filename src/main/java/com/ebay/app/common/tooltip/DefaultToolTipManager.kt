/*
 * A concrete ToolTipManager with the base behaviour, so shouldShow always returns false.
 */
package com.ebay.app.common.tooltip

class DefaultToolTipManager : ToolTipManager() {
    private val tooltipIds : List<String> = listOf()
}
