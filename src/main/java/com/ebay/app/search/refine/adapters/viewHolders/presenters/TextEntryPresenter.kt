/*
 * Chooses padding from whether the row is a parent, and the keyboard action from whether it is the
 * last text field in the selection. Each bind calls one method from each pair, so a recycled view
 * gets both values reset.
 */
package com.ebay.app.search.refine.adapters.viewHolders.presenters

import com.ebay.app.search.refine.models.RefineDrawerTextEntryRow

/**
 * Shared logic for text entry field binding.
 */
internal class TextEntryPresenter(private val view: TextEntryView) {
    fun bind(data: RefineDrawerTextEntryRow) {
        if (data.isParent) {
            view.setParentPadding()
        } else {
            view.setChildPadding()
        }
        if (data.lastTextInputFieldInSelection) {
            view.showClearIcon()
        } else {
            view.setImeNext()
        }
    }

    internal interface TextEntryView {
        fun showClearIcon()
        fun setImeNext()
        fun setParentPadding()
        fun setChildPadding()
    }
}
