/*
 * Builds a vertical dialog body with a bold title, a divider and two tappable rows for choosing a
 * photo source. Tapping the camera row calls cameraClick, and tapping the gallery row calls
 * galleryClick. Both callbacks are passed in at construction and wired once in createView.
 */
package com.belrevex.messageBox.layouts

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.belrevex.messageBox.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

internal class PhotoSourceDialogLayout(private val cameraClick: () -> Unit, private val galleryClick: () -> Unit) : AnkoComponent<Context> {

    private lateinit var cameraButton: View
    private lateinit var galleryButton: View

    override fun createView(ui: AnkoContext<Context>): View = with(ui) {

        linearLayout {

            orientation = LinearLayout.VERTICAL

            // Keeps the dialog at least 280dp wide even when its text is shorter, since the
            // layout's own width wraps its content.
            minimumWidth = dip(280)

            layoutParams = ViewGroup.LayoutParams(wrapContent, wrapContent)

            textView(R.string.mb_string_send_photo_dialog_title) {

                textSize = 16f

                padding = dip(16)

                gravity = Gravity.START or Gravity.CENTER

                typeface = Typeface.DEFAULT_BOLD

            }.lparams(width = matchParent, height = dip(56))

            // A 2dp light-gray divider separates the title from the two options.
            view {
                isClickable = true
                backgroundColor = Color.LTGRAY
            }.lparams(width = matchParent, height = dip(2))

            cameraButton = textView(R.string.mb_string_camera) {

                textSize = 16f

                padding = dip(16)
                gravity = Gravity.START or Gravity.CENTER

            }.lparams(width = matchParent, height = dip(56))

            // The listener only forwards the tap to cameraClick, and nothing here dismisses the
            // dialog.
            cameraButton.setOnClickListener {
                cameraClick()
            }

            // This divider's height is 1 raw pixel rather than dip, so it stays one pixel thick on
            // any screen density.
            view {
                isClickable = true
                backgroundColor = Color.LTGRAY
            }.lparams(width = matchParent, height = 1)


            galleryButton = textView(R.string.mb_string_gallery) {

                textSize = 16f

                padding = dip(16)
                gravity = Gravity.START or Gravity.CENTER

            }.lparams(width = matchParent, height = dip(56))

            galleryButton.setOnClickListener {
                galleryClick()
            }

        }
    }
}
