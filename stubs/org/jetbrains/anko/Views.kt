// Stand-in for Anko (org.jetbrains.anko): the view DSL functions the app calls. A `theme` id wraps
// the view's context in that theme (0 = none).
package org.jetbrains.anko

import android.view.View
import android.view.ViewManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.view(init: View.() -> Unit = {}): View = ankoView({ View(it) }, 0, init)

inline fun ViewManager.editText(init: EditText.() -> Unit = {}): EditText = ankoView({ EditText(it) }, 0, init)

inline fun ViewManager.progressBar(init: ProgressBar.() -> Unit = {}): ProgressBar =
    ankoView({ ProgressBar(it) }, 0, init)

/**
 * A TextView. The id given is a style the view is themed with, or a string resource it shows
 * (call sites pass both).
 */
inline fun ViewManager.textView(theme: Int = 0, init: TextView.() -> Unit = {}): TextView {
    // A string id is shown before init runs, and other ids theme the view; Anko's textView(Int)
    // always shows the string, after init.
    val isText = theme != 0 &&
        org.jetbrains.anko.internals.AnkoInternals.getContext(this).resources.getResourceTypeName(theme) == "string"
    return ankoView({ TextView(it) }, if (isText) 0 else theme) {
        if (isText) setText(theme)
        init()
    }
}

inline fun ViewManager.themedTextView(theme: Int, init: TextView.() -> Unit = {}): TextView =
    ankoView({ TextView(it) }, theme, init)

/**
 * The id themes the image view here; Anko's imageView(Int) sets it as the image resource instead.
 */
inline fun ViewManager.imageView(theme: Int = 0, init: ImageView.() -> Unit = {}): ImageView =
    ankoView({ ImageView(it) }, theme, init)

inline fun ViewManager.themedImageView(theme: Int, init: ImageView.() -> Unit = {}): ImageView =
    ankoView({ ImageView(it) }, theme, init)

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit = {}): _FrameLayout =
    ankoView({ _FrameLayout(it) }, 0, init)

inline fun ViewManager.themedFrameLayout(theme: Int, init: _FrameLayout.() -> Unit = {}): _FrameLayout =
    ankoView({ _FrameLayout(it) }, theme, init)

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit = {}): _LinearLayout =
    ankoView({ _LinearLayout(it) }, 0, init)

inline fun ViewManager.themedLinearLayout(theme: Int, init: _LinearLayout.() -> Unit = {}): _LinearLayout =
    ankoView({ _LinearLayout(it) }, theme, init)

/** A vertical LinearLayout. */
inline fun ViewManager.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout =
    ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, theme, init)

inline fun ViewManager.relativeLayout(theme: Int = 0, init: _RelativeLayout.() -> Unit = {}): _RelativeLayout =
    ankoView({ _RelativeLayout(it) }, theme, init)
