/*
 * Binds a list widget. When the widget has at least one item, it shows the items and their count,
 * hides the progress indicator, and sends the widget's analytics key as an event if one is set.
 * Otherwise it shows the empty state.
 */
package com.ebay.app.home.adapters.viewHolders.adWidgets

import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.home.models.ListWidget

class ListWidgetPresenter(private val view: View) {

    fun bindWidget(widget: ListWidget?) {
        if (hasItems(widget)) {
            widget?.let { bindItems(it) }
        } else {
            view.showEmptyState()
        }
    }

    private fun bindItems(widget: ListWidget) {
        view.showItems(widget.items)
        view.setItemCount(widget.itemCount)
        view.hideProgress()
        widget.analyticsKey?.let { trackEvent(it) }
    }

    private fun trackEvent(event: String) {
        AnalyticsTracker().sendEvent(event)
    }

    /**
     * A null widget or null items count as empty, so showEmptyState runs in those cases.
     */
    private fun hasItems(widget: ListWidget?): Boolean {
        return widget?.items?.isNotEmpty() == true
    }

    interface View {
        fun showItems(items: List<ListWidget.ViewItem>)
        fun setItemCount(count: Int)
        fun hideProgress()
        fun showEmptyState()
    }
}
