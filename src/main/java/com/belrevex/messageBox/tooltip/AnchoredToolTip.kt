/*
 * Tooltip popup that also takes an anchor view beyond the base setup.
 */
package com.belrevex.messageBox.tooltip

import android.content.Context
import android.view.View

class AnchoredToolTip(context: Context?, toolTipView: View, private val anchorView: View) : ToolTip(context, toolTipView)
