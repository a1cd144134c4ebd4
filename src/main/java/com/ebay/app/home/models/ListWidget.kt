package com.ebay.app.home.models

/**
 * A home feed card that shows a row of items; binding it reports its analytics key.
 */
abstract class ListWidget : LandingScreenWidget() {
    private val itemList = mutableListOf<ViewItem>()

    val items: List<ViewItem>
        get() = itemList

    val itemCount: Int
        get() = itemList.size

    abstract val analyticsKey: String?

    fun addItem(item: ViewItem) {
        itemList.add(item)
    }

    fun clearItems() {
        itemList.clear()
    }

    /**
     * One item of the row: a title and a picture.
     */
    open class ViewItem(val title: String, val imageUrl: String) {
        /** Lets go of what the item holds once its view is unbound. */
        open fun release() {}
    }
}
