/*
 * Base for tooltips that wraps the given view in a PopupWindow with a transparent background. The
 * popup reacts to touches outside it unless a subclass overrides isOutsideTouchable.
 */
package com.belrevex.messageBox.tooltip

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow

abstract class ToolTip(context: Context?, private val toolTipView: View) {

    internal val popupWindow = PopupWindow(context)

    init {
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.setContentView(toolTipView)
        popupWindow.isOutsideTouchable = isOutsideTouchable()
    }

    open fun isOutsideTouchable() = true
}
