/*
 * Draws a text view's background as a rounded rectangle. The initial background is replaced by a
 * GradientDrawable, which takes over its color if that background was a plain color. Assigning a
 * new radii array fires RadiiObserver.afterChange, which calls updateCornerRadii to copy the array
 * into the drawable and redraw. The background setters keep the drawable's color in step, and
 * radii are saved to a Bundle alongside the superclass state.
 */
package com.belrevex.messageBox.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class RoundedTextView constructor(context: Context, attrs: AttributeSet?,
    defStyleAttr: Int) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object

    /**
     * Every corner starts square. Only assigning a whole new array reaches afterChange, so
     * changing elements of radii in place leaves the drawable unchanged.
     */
    private val radiiDelegate = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f).let { RadiiObserver(it, it, this) }
    private var shapeDrawable : GradientDrawable? = null

    /**
     * Stores the corner radii for all four corners in pixels. The array has the following format:
     *
     * [ top_left, top_left, top_right, top_right, bottom_right, bottom_right, bottom_left, bottom_left ]
     */
    var radii: FloatArray by radiiDelegate

    init {
        // background is whatever the superclass constructor set, and a non-color background or
        // none gives 0, a fully transparent fill.
        val backgroundColor = (background as? ColorDrawable)?.color ?: 0
        shapeDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(backgroundColor)
            setStroke(0, 0)
        }
        background = shapeDrawable
    }

    /**
     * When the shape is the current background, super is skipped, because View.setBackgroundColor
     * would install a plain ColorDrawable and lose the corners; the color goes into the shape
     * instead.
     */
    public override fun setBackgroundColor(color: Int) {
        if (shapeDrawable == null || background !== shapeDrawable) {
            super.setBackgroundColor(color)
        }
        shapeDrawable?.setColor(color)
        invalidate()
    }

    /**
     * super installs the given drawable as the background, and a ColorDrawable's color is also
     * copied into shapeDrawable.
     */
    public override fun setBackground(drawable: Drawable?) {
        super.setBackground(drawable)
        (drawable as? ColorDrawable)?.color?.let {
            shapeDrawable?.setColor(it)
            invalidate()
        }
    }

    public override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
        (background as? ColorDrawable)?.color?.let {
            shapeDrawable?.setColor(it)
            invalidate()
        }
    }

    public override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        // Keys carry their own prefix, unlike the ones in RoundImageView; the bundle otherwise
        // has the same layout.
        bundle.putParcelable("RoundTextView_STATE_SUPER", super.onSaveInstanceState())
        bundle.putFloatArray("RoundTextView_STATE_RADII", radii)
        return bundle
    }

    /**
     * Non-Bundle states go straight to super. For a Bundle, the super state is restored first,
     * then radii is assigned, which runs afterChange and reapplies the corners.
     */
    public override fun onRestoreInstanceState(state: Parcelable?) {
        (state as? Bundle)?.let {
            it.getParcelable<Parcelable?>("RoundTextView_STATE_SUPER")?.let {
                super.onRestoreInstanceState(it)
            }

            it.getFloatArray("RoundTextView_STATE_RADII")?.let {
                radii = it
            }

            return
        }

        super.onRestoreInstanceState(state)
    }

    private fun updateCornerRadii() {
        shapeDrawable?.cornerRadii = radii
        invalidate()
    }

    class RadiiObserver(private val firstArray: FloatArray, initialValue: FloatArray,
        private val view: RoundedTextView) : ObservableProperty<FloatArray>(initialValue) {

        override fun afterChange(property: KProperty<*>, oldValue: FloatArray, newValue: FloatArray) {
            view.updateCornerRadii()
        }
    }
}
