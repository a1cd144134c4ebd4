/*
 * Shows a text followed by up to four inline images, built as one Spannable and passed to the
 * TextView's setText. Each property setter stores its value and rebuilds the whole text from all
 * fields. Values come from styled attributes when XML attributes are given; otherwise the text and
 * icons are null. Each image is an ImageSpan over the last character of a short separator string.
 */
package com.ebay.app.common.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.utils.ToastUtils

class TextWithImagesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    TextView(context, attrs, defStyle) {

    /**
     * Setting this rebuilds the displayed text; null leaves only the images.
     */
    var text: String? = null
        set(value) {
            field = value
            updateText()
        }

    /**
     * Icons are appended in order 1 to 4; a null icon is skipped rather than leaving a gap.
     */
    var textIcon1: Drawable? = null
        set(image) {
            field = image
            updateText()
        }

    var textIcon2: Drawable? = null
        set(image) {
            field = image
            updateText()
        }

    var textIcon3: Drawable? = null
        set(image) {
            field = image
            updateText()
        }

    var textIcon4: Drawable? = null
        set(image) {
            field = image
            updateText()
        }

    /**
     * When true, a line break goes before the first non-null icon.
     */
    var imagesOnNewLine: Boolean = false
        set(value) {
            field = value
            updateText()
        }

    /**
     * Each assignment here goes through a setter, so the text is rebuilt once per field.
     */
    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextWithImagesView)
            text = typedArray.getString(R.styleable.TextWithImagesView_text)
            textIcon1 = typedArray.getDrawable(R.styleable.TextWithImagesView_image1)
            textIcon2 = typedArray.getDrawable(R.styleable.TextWithImagesView_image2)
            textIcon3 = typedArray.getDrawable(R.styleable.TextWithImagesView_image3)
            textIcon4 = typedArray.getDrawable(R.styleable.TextWithImagesView_image4)
            imagesOnNewLine = typedArray.getBoolean(R.styleable.TextWithImagesView_imagesOnNewLine, false)
            typedArray.recycle()
        } else {
            text = null
            textIcon1 = null
            textIcon2 = null
            textIcon3 = null
            textIcon4 = null
        }
    }

    private fun updateText() {
        setText(buildText())
    }

    private fun buildText(): Spannable {
        val builder = SpannableStringBuilder()
        text?.let { builder.append(SpannableString(it)) }
        // The index counts only non-null icons, so with textIcon1 null and textIcon2 set,
        // textIcon2 gets index 0.
        listOf(textIcon1, textIcon2, textIcon3, textIcon4).filterNotNull().forEachIndexed { index, imageDrawable ->
            builder.append(createIconSpan(index, imageDrawable))
        }
        return builder
    }

    private fun createIconSpan(i: Int, imageDrawable: Drawable): Spannable {
        // Example: text "Price", two icons and imagesOnNewLine true give "Price,\n s, s", with
        // each trailing s drawn as an icon.
        val space = if (i == 0 && imagesOnNewLine) SPACE_AFTER_NEW_LINE else SPACE

        // The last character of the span text is drawn as the image
        val imageIconSpan = SpannableString(space)
        val height = ToastUtils.toPixels(14, resources)
        // Keeps the aspect ratio at a fixed height: a 48x24 drawable gets a width of twice the
        // height.
        imageDrawable.setBounds(
            0,
            0,
            imageDrawable.intrinsicWidth * height / imageDrawable.intrinsicHeight,
            height
        )
        // Covers only the final character, so the comma, any line break and the space stay as
        // text.
        imageIconSpan.setSpan(
            ImageSpan(imageDrawable),
            imageIconSpan.length - 1,
            imageIconSpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return imageIconSpan
    }

    companion object {

        private val SPACE = ", s"
        private val SPACE_AFTER_NEW_LINE = ",\n s"
    }
}
