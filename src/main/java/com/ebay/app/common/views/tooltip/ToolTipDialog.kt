/*
 * Shows one tooltip in a full-screen dialog over a dimmed background with its target cut out.
 * Creating the dialog registers the tooltip with the manager, and dismissing it reports back to
 * the manager and then to the listener. onCreate inflates the layout, reads the status bar height,
 * converts the padding from dp to pixels and fills in the texts. highlightTarget needs those views
 * and values, so it should run after onCreate. It measures the target on screen, passes the
 * rectangle to HighlightingView and passes the position to ToolTipDialogView.
 */
package com.ebay.app.common.views.tooltip

import android.app.Dialog
import android.content.Context
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.tooltip.ToolTip
import com.ebay.app.common.tooltip.ToolTipManager
import com.ebay.app.common.utils.extensions.dip

class ToolTipDialog @JvmOverloads constructor(
    context: Context,
    private val toolTip: ToolTip = ToolTip.EmptyToolTip, // Model holding the tooltip data
    private var highlightPadding: Float = 0f, // Padding (in dp) to give to the highlighting area
    private val includeStatusBar: Boolean = true, // Indicates whether the status bar should be taken into account when computing the highlighting area
    private var listener: OnToolTipConfirmedListener? = null, // Listener for the tooltip confirmation
    private var cancelable: Boolean = false, // Indicates whether the dialog should be dismissable
    private val toolTipsManager: ToolTipManager = DefaultAppConfig.getInstance().toolTipsManager, // Manager to register the tooltip display and dismissal with
    private var identifier: String = "" // Tooltip identifier to forward to the listener when the dialog is dismissed
) : Dialog(context, R.style.ToolTipDialogStyle) {
    /**
     * In pixels, subtracted from screen y values; it stays 0 when includeStatusBar is false or the
     * platform dimension is not found.
     */
    private var statusBarHeight = 0

    init {
        // Runs at construction, before the dialog is shown; dismiss is the matching call.
        toolTipsManager.show(toolTip)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        setContentView(R.layout.tooltip_dialog)

        applyStatusBarHeight()
        setCancelable(cancelable)

        // The padding is converted once here, so the compute methods give pixel offsets only after
        // onCreate has run.
        highlightPadding = findViewById<ToolTipDialogView>(R.id.dialogToolTipView)!!.dip(highlightPadding)

        findViewById<ToolTipDialogView>(R.id.dialogToolTipView)!!.apply {
            titleText = toolTip.title
            descriptionText = toolTip.description
            buttonText = toolTip.buttonText
            // The button goes through dismiss, so the manager and listener are notified as well.
            findViewById<TextView>(R.id.tooltipViewButton)!!.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * The window closes first; then the manager is told, then the listener gets the identifier,
     * once for each dismiss call.
     */
    override fun dismiss() {
        super.dismiss()
        toolTipsManager.dismiss(toolTip)
        listener?.onToolTipConfirmed(identifier)
    }

    /**
     * anchor must be ToolTipDialogView.TOP_LEFT or TOP_RIGHT. Example: a 200x50 target at screen
     * (100, 300), status bar 60, padding 8 gives the rectangle (92, 232, 308, 298), and the bubble
     * gets x 92, y 298, width 216 and height 66.
     */
    fun highlightTarget(target: View, anchor: Int) {
        val targetRect = computeTargetRect(target)
        // The padding is also passed as the corner radius.
        findViewById<HighlightingView>(R.id.dialogToolTipHighlightingBackground)!!.setHighlight(targetRect, this.highlightPadding)
        findViewById<ToolTipDialogView>(R.id.dialogToolTipView)!!.showNear(
            targetRect.left.toInt(),
            targetRect.bottom.toInt(),
            (targetRect.right - targetRect.left).toInt(),
            (targetRect.bottom - targetRect.top).toInt(),
            anchor
        )
    }

    private fun applyStatusBarHeight() {
        // getIdentifier returns 0 when the name is unknown, which keeps the height at 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0 && includeStatusBar) {
            statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
        }
    }

    // The offset is applied to the vertical edges when vertical is true, to the horizontal ones otherwise
    private fun computeTargetRect(view: View, offset: Float = 0f, vertical: Boolean = true): RectF {
        // getLocationOnScreen fills x then y for the view's top-left corner. Right and bottom are
        // built from the padded left and top, so they add the padding twice to reach past the far
        // edge.
        val screenPos = IntArray(2)
        view.getLocationOnScreen(screenPos)

        return RectF(
            computeLeft(screenPos, offset, vertical),
            computeTop(screenPos, offset, vertical),
            computeRight(
                computeLeft(screenPos, offset, vertical), view.width, offset, vertical
            ),
            computeBottom(
                computeTop(screenPos, offset, vertical), view.height, offset, vertical
            )
        )
    }

    /**
     * highlightTarget passes the defaults, so only the vertical branch, with offset 0, runs here.
     */
    private fun computeLeft(screenPos: IntArray, offset: Float, vertical: Boolean): Float {
        return if (vertical) {
            screenPos[0].toFloat() - highlightPadding
        } else {
            screenPos[0] - offset / 2 - highlightPadding
        }
    }

    /**
     * With offset 0, a target at y 300 with status bar 60 and padding 8 gives top 232.
     */
    private fun computeTop(screenPos: IntArray, offset: Float, vertical: Boolean): Float {
        return if (vertical) {
            (screenPos[1] - statusBarHeight) - offset / 2 - highlightPadding
        } else {
            screenPos[1] - statusBarHeight - highlightPadding
        }
    }

    private fun computeRight(left: Float, width: Int, offset: Float, vertical: Boolean): Float {
        return if (vertical) {
            left + width + (highlightPadding * 2)
        } else {
            left + width + offset / 2 + highlightPadding
        }
    }

    private fun computeBottom(top: Float, height: Int, offset: Float, vertical: Boolean): Float {
        return if (vertical) {
            top + height - offset / 2 + (highlightPadding * 2)
        } else {
            top + height + highlightPadding
        }
    }

    fun interface OnToolTipConfirmedListener {
        fun onToolTipConfirmed(identifier: String)
    }

    companion object
}
