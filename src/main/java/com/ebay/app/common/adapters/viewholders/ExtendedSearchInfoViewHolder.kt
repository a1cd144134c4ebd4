package com.ebay.app.common.adapters.viewholders

import android.view.View
import com.ebay.app.common.adapters.AdListRecyclerViewAdapter
import com.ebay.app.common.models.AdInterface

/**
 * The row of a results list that tells the results go on beyond the search as asked (its layout
 * carries the message); it shows no ad.
 */
class ExtendedSearchInfoViewHolder(view: View) : AdViewHolder<AdInterface>(view) {

    override fun bind(item: AdInterface) {
    }

    override fun getDisplayType(): AdListRecyclerViewAdapter.DisplayType = AdListRecyclerViewAdapter.DisplayType.EXTENDED_SEARCH_INFO
}
