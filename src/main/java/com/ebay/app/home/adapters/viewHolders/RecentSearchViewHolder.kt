/*
 * Shows the recent searches widget as a titled horizontal list and acts as the View that
 * ListWidgetPresenter drives. bind hands the widget to the presenter, which calls back with the
 * item count for the title, the items for a freshly created adapter, and whether the whole row is
 * shown or hidden.
 */
package com.ebay.app.home.adapters.viewHolders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.adapters.animators.RecyclerItemAnimator
import com.ebay.app.home.adapters.RecentSearchAdapter
import com.ebay.app.home.adapters.viewHolders.adWidgets.ListWidgetPresenter
import com.ebay.app.home.models.ListWidget
import com.ebay.app.home.models.RecentSearchWidget

class RecentSearchViewHolder(view: View) :
    BaseViewHolder<RecentSearchWidget>(view),
    ListWidgetPresenter.View {
    private var recyclerView = view.findViewById<RecyclerView>(R.id.home_feed_recent_search_recycler_view)!!
    private var titleText = view.findViewById<TextView>(R.id.home_feed_recent_search_title)!!
    private var presenter = ListWidgetPresenter(this)

    init {
        // Horizontal, non-reversed list; nested scrolling and overscroll effects are turned off
        // for this inner list.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.itemAnimator = RecyclerItemAnimator()
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.isNestedScrollingEnabled = false
    }

    override fun bind(item: RecentSearchWidget) {
        presenter.bindWidget(item)
    }

    // ListWidgetPresenter.View

    override fun setItemCount(count: Int) {
        // A count of 3 gives the RecentSearches string followed by " (3)".
        titleText.text = context.getString(R.string.RecentSearches) + " (" + count + ")"
    }

    override fun showItems(items: List<ListWidget.ViewItem>) {
        recyclerView.adapter = RecentSearchAdapter(context, items)
    }

    override fun hideProgress() {
        itemView.visibility = View.VISIBLE
    }

    /**
     * GONE removes the row from layout, so an empty widget takes no space.
     */
    override fun showEmptyState() {
        itemView.visibility = View.GONE
    }
}
