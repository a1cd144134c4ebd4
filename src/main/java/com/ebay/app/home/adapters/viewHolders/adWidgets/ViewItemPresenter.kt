/*
 * Binds a list item's title and image to its view and keeps the item so that unbind can release
 * it.
 */
package com.ebay.app.home.adapters.viewHolders.adWidgets

import com.ebay.app.home.models.ListWidget

class ViewItemPresenter(private val view: View) {

    private var viewItem: ListWidget.ViewItem? = null

    fun bindViewItem(viewItem: ListWidget.ViewItem) {
        this.viewItem = viewItem

        view.setTitle(viewItem.title)
        view.setImageUrl(viewItem.imageUrl)
    }

    /**
     * Calling unbind before any bind does nothing; afterwards it releases the most recently bound
     * item.
     */
    fun unbind() {
        viewItem?.release()
    }

    interface View {
        fun setTitle(title: String)
        fun setImageUrl(url: String)
    }
}
