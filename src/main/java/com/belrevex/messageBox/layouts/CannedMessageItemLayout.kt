/*
 * Builds one canned-message row for a RecyclerView with Anko: a vertical LinearLayout styled from
 * the message style that holds a single TextView. On older platforms a spacer view is also added.
 * createView stores the container and the text view in the lateinit fields, so callers must call
 * it before reading either one. The style defaults to the one provided by the MessageBox
 * singleton.
 */
package com.belrevex.messageBox.layouts

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.R
import com.belrevex.messageBox.extensions.backgroundFromStyle
import com.belrevex.messageBox.extensions.paddingFromStyle
import com.belrevex.messageBox.extensions.textSizeFromStyle
import com.belrevex.messageBox.style.MessageBoxMessageStyle
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

class CannedMessageItemLayout(
    private val style: MessageBoxMessageStyle = MessageBox.instance.provider.style.cannedMessageStyle
) : AnkoComponent<Context> {
    lateinit var container: LinearLayout
    lateinit var message: TextView

    override fun createView(ui: AnkoContext<Context>): View = with(ui) {
        container = verticalLayout(style.message) {
            layoutParams = RecyclerView.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
            background = backgroundFromStyle(style.message)
            // Padding is reset after the background is assigned, because setting a background
            // drawable can give the view that drawable's padding.
            setPadding(0, 0, 0, 0)

            message = textView {
                id = R.id.mb_id_cannedMessage
                // Adds 4dp of extra space between lines, converted to whole pixels; at density 2.0
                // that is 8px. The multiplier of 1 leaves normal line height unchanged.
                setLineSpacing(dip(4f).toFloat(), 1f)
                // Clears any themed background so that only the container draws one.
                background = null
                // The style's size is applied as raw pixels, so it is not scaled a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeFromStyle(style.message))
            }.lparams {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            // Spacer view on pre-Lollipop devices
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                view {
                }.lparams {
                    // The spacer is 1dp wide, and its height is the style's padding truncated to
                    // an Int.
                    width = dip(1)
                    height = paddingFromStyle(style.message).toInt()
                }
            }
        }
        container
    }
}
