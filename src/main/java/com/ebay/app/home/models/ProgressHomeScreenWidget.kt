package com.ebay.app.home.models

/**
 * The spinner at the end of the home feed. Shown with isSelected, its page is the next to load
 * (as a near-end ad card asks for it); without, a page is already on its way.
 */
class ProgressHomeScreenWidget(var isSelected: Boolean, val position: Int) : LandingScreenWidget() {

    init {
        state = State.READY_TO_DISPLAY
    }

    override fun getWidgetType(): WidgetType = WidgetType.PROGRESS

    companion object {
        /** Equal to every spinner of the feed (widgets compare by class and type). */
        @JvmStatic
        fun loadingWidget() = ProgressHomeScreenWidget(true, 0)
    }
}
