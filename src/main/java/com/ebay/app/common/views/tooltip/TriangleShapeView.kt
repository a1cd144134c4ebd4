/*
 * Fills its whole bounds with a triangle that points up, right, down or left, chosen by position.
 * The shape and fill color come from XML attributes, and setPosition changes the direction and
 * redraws. Each draw resets the shared Path, builds three edges sized to the current width and
 * height, closes the path and fills it.
 */
package com.ebay.app.common.views.tooltip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.ebay.app.R

class TriangleShapeView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0): View(context, attributeSet, defStyleAttr) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var position: Int = 0
    private val path = Path()

    init {
        // The shape defaults to 0, which is UP; a fillColor of 0 gives a fully transparent paint.
        val attrs = context.obtainStyledAttributes(attributeSet, R.styleable.TriangleShapeView)
        position = attrs?.getInt(R.styleable.TriangleShapeView_shape, 0) ?: 0
        val backgroundColor = attrs?.getColor(R.styleable.TriangleShapeView_fillColor, 0) ?: 0
        attrs.recycle()
        paint.color = backgroundColor
    }

    fun setPosition(pos: Int) {
        position = pos
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The full width and height are used, so the base spans one whole side and the tip sits at
        // the middle of the opposite side.
        val xFloat = width.toFloat()
        val yFloat = height.toFloat()

        // The path is reused between draws; without a reset each frame would add one more
        // triangle.
        path.reset()
        // Unknown values fall back to an upward triangle.
        when (position) {
            RIGHT -> drawRightTriangle(xFloat, yFloat)
            DOWN -> drawDownTriangle(xFloat, yFloat)
            LEFT -> drawLeftTriangle(xFloat, yFloat)
            UP -> drawUpTriangle(xFloat, yFloat)
            else -> drawUpTriangle(xFloat, yFloat)
        }
        // The last lineTo already returns to the start, so close only marks the outline as closed.
        path.close()

        canvas.drawPath(path, paint)
    }

    /**
     * Base along the bottom edge, tip at the top middle: a 20x10 view gives (0,10), (10,0),
     * (20,10).
     */
    private fun drawUpTriangle(xFloat: Float, yFloat: Float) {
        path.moveTo(0.0f, yFloat - 0.0f)
        path.lineTo((xFloat - 0.0f) / 2.0f, 0.0f)
        path.lineTo(xFloat - 0.0f, yFloat - 0.0f)
        path.lineTo(0.0f, yFloat - 0.0f)
    }

    /**
     * Base along the left edge, tip at the middle of the right edge.
     */
    private fun drawRightTriangle(xFloat: Float, yFloat: Float) {
        path.moveTo(0.0f, 0.0f)
        path.lineTo(xFloat - 0.0f, (yFloat - 0.0f) / 2.0f)
        path.lineTo(0.0f, yFloat - 0.0f)
        path.lineTo(0.0f, 0.0f)
    }

    /**
     * Base along the top edge, tip at the bottom middle.
     */
    private fun drawDownTriangle(xFloat: Float, yFloat: Float) {
        path.moveTo(0.0f, 0.0f)
        path.lineTo(xFloat - 0.0f, 0.0f)
        path.lineTo((xFloat - 0.0f) / 2.0f, yFloat - 0.0f)
        path.lineTo(0.0f, 0.0f)
    }

    /**
     * Base along the right edge, tip at the middle of the left edge.
     */
    private fun drawLeftTriangle(xFloat: Float, yFloat: Float) {
        path.moveTo(xFloat - 0.0f, 0.0f)
        path.lineTo(xFloat - 0.0f, yFloat - 0.0f)
        path.lineTo(0.0f, (yFloat - 0.0f) / 2.0f)
        path.lineTo(xFloat - 0.0f, 0.0f)
    }

    companion object {
        const val UP = 0
        const val RIGHT = 1
        const val DOWN = 2
        const val LEFT = 3
    }
}
