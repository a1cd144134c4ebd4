package com.ebay.app.postAd.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewManager
import com.ebay.app.common.widgets.MaterialEditText
import org.jetbrains.anko.custom.ankoView

/**
 * The edit text of the post-ad form: a [MaterialEditText] that writes a helper text under its
 * line (while it shows no error) and, with a floating label, its hint above the text once the
 * field holds text.
 */
open class PostEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : MaterialEditText(context, attrs, defStyleAttr) {

    private var helperText: String? = null
    private var helperTextAlwaysShown = false
    private var floatingLabel = 0
    private var floatingLabelText: CharSequence? = null
    private var hideErrorText = false
    private var innerPaddingTop = paddingTop
    private var innerPaddingBottom = paddingBottom

    private val smallPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = this@PostEditText.textSize * 0.75f }
    private val smallLine: Int
        get() = (smallPaint.fontSpacing + 0.5f).toInt()

    init {
        updatePaddings()
    }

    /** 0: no label; any other mode shows the hint above the text while the field holds text. */
    fun setFloatingLabel(mode: Int) {
        floatingLabel = mode
        floatingLabelText = hint
        updatePaddings()
    }

    fun clearFloatingLabel() {
        floatingLabelText = null
        updatePaddings()
    }

    /** With true, an error's text is not written under the line (the field still shows its error). */
    fun setHideErrorText(hide: Boolean) {
        hideErrorText = hide
        invalidate()
    }

    fun setHelperText(text: String?) {
        helperText = text
        invalidate()
    }

    /** Without it the helper text shows only while the field has focus. */
    fun setHelperTextAlwaysShown(alwaysShown: Boolean) {
        helperTextAlwaysShown = alwaysShown
        invalidate()
    }

    /** The paddings of the text itself; room for the label and the helper line is added to them. */
    fun setPaddings(left: Int, top: Int, right: Int, bottom: Int) {
        innerPaddingTop = top
        innerPaddingBottom = bottom
        setPadding(left, top, right, bottom)
        updatePaddings()
    }

    private fun updatePaddings() {
        val labelRoom = if (floatingLabel != 0 && floatingLabelText != null) smallLine else 0
        setPadding(paddingLeft, innerPaddingTop + labelRoom, paddingRight, innerPaddingBottom + smallLine)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = (scrollX + paddingLeft).toFloat()
        val label = floatingLabelText
        if (floatingLabel != 0 && label != null && !text.isNullOrEmpty()) {
            smallPaint.color = currentHintTextColor
            canvas.drawText(label.toString(), x, scrollY + innerPaddingTop - smallPaint.ascent(), smallPaint)
        }
        val bottomText = when {
            isError() -> if (hideErrorText) null else error?.toString()
            helperTextAlwaysShown || hasFocus() -> helperText
            else -> null
        }
        if (bottomText != null) {
            smallPaint.color = if (isError()) getErrorColor() else currentHintTextColor
            canvas.drawText(bottomText, x, (scrollY + height - innerPaddingBottom).toFloat() - smallPaint.descent(), smallPaint)
        }
    }

    companion object {
        /** Anko form: adds a PostEditText to this view group. */
        inline fun ViewManager.postEditText(init: PostEditText.() -> Unit = {}): PostEditText =
            ankoView({ PostEditText(it) }, 0, init)
    }
}
