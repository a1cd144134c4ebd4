package com.belrevex.messageBox.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageView
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * A simple implementation of an ImageView that supports rounded corners at all four corners. For each of the four
 * corners you can specify a corner radius by setting [radii].
 */
internal class RoundImageView(context: Context) : ImageView(context) {

    companion object

    /**
     * Corners start square: the same zero-filled eight-value array seeds the delegate, so the clip
     * is a plain rectangle until radii is assigned.
     */
    private val radiiDelegate = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f).let { RadiiObserver(it, it, this) }
    private val clipPath = Path()

    /**
     * Stores the corner radii for all four corners in pixels. The array has the following format:
     *
     * [ top_left, top_left, top_right, top_right, bottom_right, bottom_right, bottom_left, bottom_left ]
     */
    var radii: FloatArray by radiiDelegate

    init {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Use a software layer on API levels below 21
            this.setLayerType(LAYER_TYPE_SOFTWARE, null)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        // Super state is nested under its own key so restore can unwrap it; restoring radii goes
        // through the delegate and rebuilds the clip path.
        bundle.putParcelable("STATE_SUPER", super.onSaveInstanceState())
        bundle.putFloatArray("STATE_RADII", radii)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        (state as? Bundle)?.let {
            it.getParcelable<Parcelable?>("STATE_SUPER")?.let {
                super.onRestoreInstanceState(it)
            }

            it.getFloatArray("STATE_RADII")?.let {
                radii = it
            }

            return
        }

        super.onRestoreInstanceState(state)
    }

    private fun updateClipPath() {
        with(clipPath) {
            // rewind clears the previous outline; with zero width or height the path stays empty
            // and onDraw skips clipping.
            rewind()

            if (width > 0 && height > 0) {
                addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radii, Path.Direction.CW)
            }
        }

        invalidate()
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateClipPath()
    }

    override fun onDraw(canvas: Canvas) {
        if (!clipPath.isEmpty) {
            canvas.clipPath(clipPath)
        }
        super.onDraw(canvas)
    }

    class RadiiObserver(private val firstArray: FloatArray, initialValue: FloatArray,
        private val view: RoundImageView) : ObservableProperty<FloatArray>(initialValue) {

        /**
         * Every reassignment of radii rebuilds the path and invalidates, even with equal values;
         * changing the array's elements in place does not notify.
         */
        override fun afterChange(property: KProperty<*>, oldValue: FloatArray, newValue: FloatArray) {
            view.updateClipPath()
        }
    }
}
