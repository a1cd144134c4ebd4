/*
 * Pages through the NavBarTutorialPage enum: each page inflates that constant's layout, and the
 * inflated view itself serves as the page's key object.
 */
package com.ebay.app.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Paging adapter for the NavBarTutorialPage.
 */
class NavBarTutorialPagerAdapter(private val context: Context) : PagerAdapter() {

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        // The enum's declaration order sets the page order, so position 0 is the first declared
        // constant.
        return NavBarTutorialPage.values()[position]
                .run {
                    LayoutInflater.from(context)
                            .inflate(layoutResId, collection, false) as ViewGroup
                }
                .also { collection.addView(it) }
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    /**
     * Identity match works because instantiateItem returns the same view it added to the
     * container.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun getCount() = NavBarTutorialPage.values().size

}
