/*
 * Builds a full-width, content-height frame with an indeterminate progress spinner centred in it.
 * The class holds no state, so each createView call returns a new, independent view.
 */
package com.belrevex.messageBox.layouts

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.wrapContent

internal class LoadingIndicatorLayout : AnkoComponent<Context> {
    override fun createView(ui: AnkoContext<Context>): View = with(ui) {

        frameLayout {
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
            progressBar {
                isIndeterminate = true
                // The 8dp padding on each side sits inside the 48dp square, which leaves a 32dp
                // area for the spinner to draw in.
                val spacing = dip(8)
                setPadding(spacing, spacing, spacing, spacing)
            }.lparams(dip(48), dip(48), Gravity.CENTER)
        }
    }
}
