/*
 * Tracks a quick-filter field's text and tells the view which state to show. bind reads filtering
 * mode from the row's showExtraButton and then applies the state. onTextChanged sets the clear
 * icon and the state on each edit. currentText keeps the last text passed to either method, so
 * onTextChanged can report a change.
 */
package com.ebay.app.search.refine.adapters.viewHolders.presenters

import com.ebay.app.search.refine.models.RefineDrawerQuickFilterRow

internal class QuickFilterPresenter(private val view: QuickFilterView) {

    private var currentText = ""
    private var isFiltering = false

    /**
     * @param text the new text entered by user.
     *
     * @return true if the text changed from the previously bound text.
     */
    fun onTextChanged(text: String): Boolean {
        // Compared before updateState overwrites currentText, e.g. "ab" then "ab" returns false.
        val textChanged = currentText != text
        if (text.isEmpty()) {
            view.hideClearIcon()
        } else {
            view.showClearIcon()
        }

        updateState(text)

        return textChanged
    }

    fun bind(text: String, data: RefineDrawerQuickFilterRow) {
        // bind leaves the clear icon as it was.
        isFiltering = data.showExtraButton
        updateState(text)
    }

    private fun updateState(text: String) {
        // The placeholder appears only in filtering mode with empty text; every other case shows
        // the value.
        if (isFiltering) {
            if (text.isEmpty()) {
                view.showPlaceholder()
            } else {
                view.showValue()
            }
        } else {
            view.showValue()
        }

        currentText = text
    }

    internal interface QuickFilterView {
        fun showClearIcon()
        fun hideClearIcon()
        fun showPlaceholder()
        fun showValue()
    }
}
