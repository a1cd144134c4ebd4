package com.ebay.app.common.adapters.viewholders

import com.ebay.app.search.models.SaveSearchNudge

/**
 * This class is the presenter, inspired by the MVP pattern somewhat, and is in charge of binding the view (the view holder)
 * to the model
 */
class SaveSearchNudgePresenter(private val view: SaveSearchNudgeView) {

    fun bind(nudge: SaveSearchNudge) {
        view.setClickListener()
        // The layout is hidden once the search is already saved.
        view.setSaveSearchVisible(!nudge.isSavedSearch)
    }

    /**
     * Implemented by the view holder, so the presenter never touches Android views directly.
     */
    interface SaveSearchNudgeView {
        fun setSaveSearchVisible(visible: Boolean)
        fun setClickListener()
    }
}
