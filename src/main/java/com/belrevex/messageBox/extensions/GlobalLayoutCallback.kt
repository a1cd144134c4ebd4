/*
 * Wraps a lambda as a global-layout listener, running it whenever the view tree reports layout.
 */
package com.belrevex.messageBox.extensions

import android.view.ViewTreeObserver

internal class GlobalLayoutCallback(private val callback: () -> Unit) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        callback()
    }
}
