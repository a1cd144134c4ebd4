/*
 * Creates a CircleIndicator in any Anko ViewManager; the internal entry point delegates to a
 * private default that adds the view with theme 0 and an empty init block.
 */
package com.belrevex.messageBox.layouts

import android.view.ViewManager
import me.relex.circleindicator.CircleIndicator
import org.jetbrains.anko.custom.ankoView

internal fun createCircleIndicator(viewManager: ViewManager) = createDefaultCircleIndicator(viewManager)

private fun createDefaultCircleIndicator(viewManager: ViewManager) = viewManager.configureCircleIndicator {
}

private fun ViewManager.configureCircleIndicator(body: CircleIndicator.() -> Unit): CircleIndicator = ankoView({ CircleIndicator(it) }, theme = 0, init = body)
