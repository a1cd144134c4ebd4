/*
 * Tracks the current tooltip, starting from EmptyToolTip. dismiss clears the given tooltip's shown
 * flag in preferences and then resets the current tooltip to empty.
 */
package com.ebay.app.common.tooltip

abstract class ToolTipManager {
    private var toolTip : ToolTip = ToolTip.EmptyToolTip

    open fun shouldShow(toolTip: ToolTip): Boolean {
        return false
    }


    fun show(toolTip: ToolTip) {
        this.toolTip = toolTip
    }

    fun dismiss(toolTip: ToolTip) {
        toolTip.resetShown()
        reset()
    }

    fun reset() {
        this.toolTip = ToolTip.EmptyToolTip
    }
}
