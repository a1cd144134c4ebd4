/*
 * Builds a centered vertical stack: a 16sp title above a 14sp subtitle, matching the parent's
 * width and wrapping its height.
 */
package com.belrevex.messageBox.layouts

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

internal class TitleSubtitleLayout : AnkoComponent<Context> {

    /**
     * Assigned only inside createView, so reading either text view before createView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleText: TextView
        private set

    lateinit var subTitleText: TextView
        private set

    override fun createView(ui: AnkoContext<Context>): View = with(ui) {
        verticalLayout {
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
            gravity = Gravity.CENTER
            titleText = textView() {
                textSize = 16f
            }

            subTitleText = textView() {
                textSize = 14f
            }
        }
    }
}
