package com.ebay.app.home.adapters.viewHolders

import android.view.View
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.home.adapters.viewHolders.adWidgets.ListWidgetPresenter
import com.ebay.app.home.models.SavedSearchWidget

/**
 * The home feed card of the user's saved searches: the recent searches' card (its row, its hiding
 * while there are none) under the widget's own title; a tap on one opens its results.
 */
class SavedSearchViewHolder(view: View) : BaseViewHolder<SavedSearchWidget>(view) {
    private val card = RecentSearchViewHolder(view)
    private val titleText = view.findViewById<TextView>(R.id.home_feed_recent_search_title)!!
    private var titleResId = R.string.YourSavedSearches
    private val presenter = ListWidgetPresenter(object : ListWidgetPresenter.View by card {
        override fun setItemCount(count: Int) {
            titleText.text = context.getString(titleResId) + " (" + count + ")"
        }
    })

    override fun bind(item: SavedSearchWidget) {
        titleResId = item.titleResId
        presenter.bindWidget(item)
    }
}
