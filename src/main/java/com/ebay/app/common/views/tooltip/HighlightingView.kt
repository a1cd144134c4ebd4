/*
 * Dims the whole view with one fill color and cuts a see-through hole where the highlighted target
 * sits. setHighlight stores the target rectangle, resets the circle radius to zero and asks for a
 * redraw, and onDraw paints the dim layer before erasing the rectangle, or a circle when a radius
 * is set, with a CLEAR transfer mode.
 */
package com.ebay.app.common.views.tooltip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.ebay.app.R

class HighlightingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clearXfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private var highlightRect: RectF = RectF()
    private var cornerRadius = 0f
    private var circleRadius = 0f

    init {
        // Drawing into an offscreen software layer lets the CLEAR mode below erase this view's own
        // pixels to transparent.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // A ViewGroup skips onDraw unless told that it draws, and this one draws the dim itself.
        setWillNotDraw(false)
        paint.color = ContextCompat.getColor(context, R.color.toolTipDialogBackground)
        paint.style = Paint.Style.FILL
    }

    fun setHighlight(rect: RectF, cornerRadius: Float) {
        highlightRect = rect
        circleRadius = 0f
        this.cornerRadius = cornerRadius
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The paint still holds CLEAR from the last pass, so it is reset first; otherwise
        // drawPaint would erase the whole view instead of dimming it.
        paint.xfermode = null
        canvas.drawPaint(paint)
        paint.xfermode = clearXfermode

        // A zero radius picks the rectangle; a circle is centred at left + radius, top + radius,
        // so it fits the rectangle's top-left corner.
        if (circleRadius == 0f) {
            canvas.drawRect(highlightRect, paint)
        } else {
            canvas.drawCircle(highlightRect.left + circleRadius, highlightRect.top + circleRadius, circleRadius, paint)
        }
    }
}
