/*
 * Holds the tooltip bubble: a title, a description, a button and a triangle pointer. The text
 * setters push each value into its child TextView, and showNear places the bubble under a target
 * by setting this view's FrameLayout margins and the triangle's. Only the TOP_LEFT and TOP_RIGHT
 * anchor modes are handled; any other value throws from the margin calculations.
 */
package com.ebay.app.common.views.tooltip

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.utils.extensions.getDimen

class ToolTipDialogView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * The "" initializer writes the field without calling the setter, and the assignments in init
     * run after inflate, so the TextView exists by then.
     */
    var titleText = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.tooltipViewTitleText)!!.text = value
        }
    var descriptionText = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.tooltipViewDescriptionText)!!.text = value
        }
    var buttonText = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.tooltipViewButton)!!.text = value
        }
    /**
     * In pixels: the gap between the target's bottom and the bubble, which is also used as the
     * triangle's top margin.
     */
    var toolTipDistance = 0
    private var anchorMode = 0

    init {
        // Inflation must come first so that the setters below find their child views.
        inflate(context, R.layout.tooltip_dialog_view, this)
        val attrs = context.obtainStyledAttributes(attributeSet, R.styleable.ToolTipDialogView)
        anchorMode = attrs?.getInt(R.styleable.ToolTipDialogView_toolTipDialogAnchorMode, 0) ?: 0
        titleText = attrs?.getString(R.styleable.ToolTipDialogView_tooltipTitle) ?: ""
        descriptionText = attrs?.getString(R.styleable.ToolTipDialogView_tooltipDescription) ?: ""
        buttonText = attrs?.getString(R.styleable.ToolTipDialogView_tooltipButtonText) ?: ""
        // getDimension returns pixels, and the value is truncated to Int.
        toolTipDistance = attrs?.getDimension(R.styleable.ToolTipDialogView_toolTipDistanceFromTarget, 0f)?.toInt() ?: 0
        attrs.recycle()
    }

    /**
     * xPos and yPos are the target's left and bottom edges. Margins are only stored here, and
     * requestLayout applies them.
     */
    fun showNear(xPos: Int, yPos: Int, fullViewWidth: Int, fullViewHeight: Int, anchor: Int) {
        visibility = VISIBLE
        anchorMode = anchor

        val topMargin = computeTopMargin(yPos, fullViewHeight)
        val leftMargin = computeLeft(xPos, fullViewWidth)
        val triangleTopMargin = computeTriangleTop(yPos, fullViewHeight)
        val triangleLeftMargin = computeTriangleLeft(xPos, fullViewWidth, leftMargin)

        applyDialogMargins(topMargin, leftMargin)
        applyTriangleMargins(triangleTopMargin, triangleLeftMargin)
        requestLayout()
    }

    private fun computeLeft(xPos: Int, fullViewWidth: Int): Int {
        return when (anchorMode) {
            TOP_LEFT -> xPos
            // Lines the bubble's right edge up with the target's right edge; with a 300
            // tooltip_width, x 92 and width 216, the left edge is 8.
            TOP_RIGHT -> xPos + fullViewWidth - getDimen(R.dimen.tooltip_width)
            else -> throw IllegalStateException("Unknown anchor specification for the tooltip dialog view.")
        }
    }

    private fun computeTopMargin(yPos: Int, fullViewHeight: Int): Int {
        return when (anchorMode) {
            TOP_LEFT,
            TOP_RIGHT -> yPos + toolTipDistance
            else -> throw IllegalStateException("Unknown anchor specification for the tooltip dialog view.")
        }
    }

    private fun computeTriangleTop(yPos: Int, fullViewHeight: Int): Int {
        return when (anchorMode) {
            TOP_LEFT,
            TOP_RIGHT -> toolTipDistance
            else -> throw IllegalStateException("Unknown anchor specification for the tooltip view.")
        }
    }

    // Centers the triangle on the target, relative to the dialog's left edge
    private fun computeTriangleLeft(xPos: Int, fullViewWidth: Int, leftMargin: Int): Int {
        return if (leftMargin < xPos) {
            val xDiff = xPos - leftMargin
            xDiff + fullViewWidth / 2 - getDimen(R.dimen.tooltip_triangle_width) / 2
        } else {
            fullViewWidth / 2 - (leftMargin - xPos) - getDimen(R.dimen.tooltip_triangle_width) / 2
        }
    }

    private fun applyDialogMargins(topMargin: Int, leftMargin: Int) {
        // This view must sit in a FrameLayout parent; any other LayoutParams type makes the cast
        // throw.
        val layoutParams = layoutParams as LayoutParams
        layoutParams.topMargin = topMargin
        layoutParams.leftMargin = leftMargin
    }

    private fun applyTriangleMargins(topMargin: Int, leftMargin: Int) {
        // Both anchors put the bubble under the target, so the triangle points up at it.
        when (anchorMode) {
            TOP_LEFT,
            TOP_RIGHT -> findViewById<TriangleShapeView>(R.id.tooltipTriangle)!!.setPosition(TriangleShapeView.UP)
            else -> findViewById<TriangleShapeView>(R.id.tooltipTriangle)!!.setPosition(TriangleShapeView.DOWN)
        }
        val layoutParams = findViewById<TriangleShapeView>(R.id.tooltipTriangle)!!.layoutParams as LayoutParams
        layoutParams.topMargin = topMargin
        layoutParams.leftMargin = leftMargin
    }

    companion object {
        const val TOP_LEFT = 0
        const val TOP_RIGHT = 1
    }
}
