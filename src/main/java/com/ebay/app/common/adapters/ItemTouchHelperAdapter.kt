package com.ebay.app.common.adapters

/**
 * A list adapter told when the user swipes one of its rows aside.
 */
interface ItemTouchHelperAdapter {

    fun onItemSwiped(position: Int, direction: Direction)

    companion object {
        enum class Direction {
            LEFT,
            RIGHT
        }
    }
}
