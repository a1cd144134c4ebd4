package com.ebay.app.home.adapters.viewHolders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.home.adapters.RecentSearchAdapter
import com.ebay.app.home.adapters.viewHolders.adWidgets.ListWidgetPresenter
import com.ebay.app.home.models.ListWidget
import com.ebay.app.home.models.SavedSearchWidget

/**
 * The home feed card of the user's saved searches, in the recent searches' layout under the
 * widget's own title; a tap on one opens its results. It is hidden while there are none.
 */
class SavedSearchViewHolder(view: View) : BaseViewHolder<SavedSearchWidget>(view), ListWidgetPresenter.View {
    private val recyclerView = view.findViewById<RecyclerView>(R.id.home_feed_recent_search_recycler_view)!!
    private val titleText = view.findViewById<TextView>(R.id.home_feed_recent_search_title)!!
    private val presenter = ListWidgetPresenter(this)
    private var titleResId = R.string.YourSavedSearches

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun bind(item: SavedSearchWidget) {
        titleResId = item.titleResId
        presenter.bindWidget(item)
    }

    override fun setItemCount(count: Int) {
        titleText.text = context.getString(titleResId) + " (" + count + ")"
    }

    override fun showItems(items: List<ListWidget.ViewItem>) {
        recyclerView.adapter = RecentSearchAdapter(context, items)
    }

    override fun hideProgress() {
        itemView.visibility = View.VISIBLE
    }

    override fun showEmptyState() {
        itemView.visibility = View.GONE
    }
}
