package com.belrevex.messageBox.layouts

import android.view.ViewManager
import me.relex.circleindicator.b
import org.jetbrains.anko.custom.ankoView

internal fun createCircleIndicator(viewManager: ViewManager) = createDefaultCircleIndicator(viewManager)

/**
 * The empty body leaves every indicator setting at its default.
 */
private fun createDefaultCircleIndicator(viewManager: ViewManager) = viewManager.configureCircleIndicator {
}

private fun ViewManager.configureCircleIndicator(body: b.() -> Unit): b = ankoView({ b(it) }, theme = 0, init = body)
