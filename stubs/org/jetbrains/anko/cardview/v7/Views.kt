// Stand-in for Anko's cardview-v7 DSL (org.jetbrains.anko.cardview.v7.cardView): a CardView whose
// children get FrameLayout layout params from lparams().
package org.jetbrains.anko.cardview.v7

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import org.jetbrains.anko.custom.ankoView

open class _CardView(ctx: Context) : CardView(ctx) {
    inline fun <T : View> T.lparams(
        width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        init: FrameLayout.LayoutParams.() -> Unit = {}
    ): T {
        val layoutParams = FrameLayout.LayoutParams(width, height)
        layoutParams.init()
        this.layoutParams = layoutParams
        return this
    }
}

/**
 * The theme is always 0 here; Anko's cardView takes a theme argument.
 */
inline fun ViewManager.cardView(init: _CardView.() -> Unit = {}): _CardView = ankoView({ _CardView(it) }, 0, init)
