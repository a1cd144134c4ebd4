/*
 * Positions a tooltip popup above a compose action button once the button has been laid out.
 */
package com.belrevex.messageBox.tooltip

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import com.belrevex.messageBox.extensions.locateView

class ComposeActionToolTip(context: Context, private val toolTipView: View, private val composeViewActionButton: View) : ToolTip(context, toolTipView) {

    fun show() {
        // Posted so the button is measured first, and nothing is shown if the button cannot be
        // located, is hidden or already has the popup up.
        composeViewActionButton.post {
            val rect = composeViewActionButton.locateView()
            if ((rect != null) && composeViewActionButton.isShown && !popupWindow.isShowing) {
                val offsetY = calculateOffsetY(rect, 40)
                popupWindow.showAtLocation(composeViewActionButton, Gravity.NO_GRAVITY, rect.left, offsetY)
            }
        }
    }

    /**
     * For example, centerY 1000, yOffset 40 and height 48 give 1000 - 40 - 96 = 864.
     */
    private fun calculateOffsetY(rect: Rect, yOffset: Int): Int {
        return rect.centerY() - yOffset - composeViewActionButton.height * 2
    }
}
