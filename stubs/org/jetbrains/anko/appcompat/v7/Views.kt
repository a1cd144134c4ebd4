// Stand-in for Anko's appcompat-v7 DSL (org.jetbrains.anko.appcompat.v7): tinted image buttons and
// the AppCompat Toolbar, themed with the id given.
package org.jetbrains.anko.appcompat.v7

import android.view.ViewManager
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.tintedImageButton(theme: Int = 0, init: ImageButton.() -> Unit = {}): ImageButton =
    ankoView({ AppCompatImageButton(it) }, theme, init)

inline fun ViewManager.themedTintedImageButton(theme: Int, init: ImageButton.() -> Unit = {}): ImageButton =
    ankoView({ AppCompatImageButton(it) }, theme, init)

inline fun ViewManager.toolbar(theme: Int = 0, init: Toolbar.() -> Unit = {}): Toolbar =
    ankoView({ Toolbar(it) }, theme, init)
