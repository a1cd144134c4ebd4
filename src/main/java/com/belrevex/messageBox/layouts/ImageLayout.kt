/*
 * Builds a full-screen frame holding a single ImageView that fills it on a black background, and
 * exposes that view through imageView so callers can load content after createView.
 */
package com.belrevex.messageBox.layouts

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent

internal class ImageLayout : AnkoComponent<Context> {
    /**
     * Assigned only inside createView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var imageView: ImageView

    override fun createView(ui: AnkoContext<Context>): View = with(ui) {
        frameLayout {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
            imageView = imageView {
                backgroundColor = Color.BLACK
            }.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }
        }
    }
}
