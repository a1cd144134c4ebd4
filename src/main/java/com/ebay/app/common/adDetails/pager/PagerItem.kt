package com.ebay.app.common.adDetails.pager

import android.view.View
import android.view.ViewGroup

/**
 * Interface which represents an item which can be displayed in an ImagePager.
 * Implementations will provide their own views.
 */
interface PagerItem {

    /**
     * Create new view used to display the item
     *
     * @param position      The position that this view will be added to.
     * @param container     The ViewPager to which this view will be attached.
     * @param clickListener An optional OnClickListener added to the view.
     * @return A new view added on the pager.
     */
    fun createView(position: Int, container: ViewGroup, clickListener: View.OnClickListener?) : View

    /**
     * Releases what the item's current view holds. Does nothing by default.
     *
     * @param container The ViewPager that holds the view.
     */
    fun recycle(container: ViewGroup) {}
}
