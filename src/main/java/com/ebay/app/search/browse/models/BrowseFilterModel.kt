package com.ebay.app.search.browse.models

import android.content.Context
import android.view.View

/**
 * A filter shown on the browse screen that builds its own view: determineUi builds it once, and
 * later binds show the same view.
 */
abstract class BrowseFilterModel {
    private var view: View? = null

    val isUiDetermined: Boolean
        get() = view != null

    fun determineUi(context: Context) {
        view = createView(context)
    }

    fun getView(): View? = view

    protected abstract fun createView(context: Context): View
}
