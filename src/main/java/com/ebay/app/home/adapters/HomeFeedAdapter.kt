/*
 * Adapts the home feed to a RecyclerView. Position 0 is always a fixed location header, and each
 * later position maps to widgets[position - 1]. The widget list changes only through clear and the
 * repository's listener callbacks, which add, remove or redraw entries with positions shifted by
 * one for the header. View types are widget type ordinals plus two negative codes, one for the
 * header and one for saved searches. Each view type gets its own holder, and any other type gets
 * an empty frame. Binding runs the widget's own onBind first, wires ad-card taps to the
 * repository, and passes only some item classes on to the holder.
 */
package com.ebay.app.home.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.networking.api.result.ApiErrorResult
import com.ebay.app.home.adapters.viewHolders.BaseViewHolder
import com.ebay.app.home.adapters.viewHolders.ContainerViewHolder
import com.ebay.app.home.adapters.viewHolders.LocationHeaderViewHolder
import com.ebay.app.home.adapters.viewHolders.ProgressViewHolder
import com.ebay.app.home.adapters.viewHolders.RecentSearchViewHolder
import com.ebay.app.home.adapters.viewHolders.SavedSearchViewHolder
import com.ebay.app.home.adapters.viewHolders.adWidgets.AdCardViewHolder
import com.ebay.app.home.models.HomeHeaderItem
import com.ebay.app.home.models.LandingScreenWidget
import com.ebay.app.home.models.ProgressHomeScreenWidget
import com.ebay.app.home.models.SavedSearchWidget
import com.ebay.app.home.models.SearchListWidget
import com.ebay.app.home.models.SingleAdCardWidget
import com.ebay.app.home.models.SponsoredAdWidget
import com.ebay.app.home.repositories.BaseWidgetRepository
import com.ebay.app.home.repositories.HomeFeedWidgetRepository
import com.ebay.app.common.utils.ToastUtils

/**
 * The home feed: the location header, then the widgets of the repository in the order it adds
 * them (the configured widgets, then the ad cards and the spinner). A tap on a card goes to the
 * repository. Home rebinds it on each return, so the search cards read their searches again.
 */
class HomeFeedAdapter(private val context: Context, private val repository: HomeFeedWidgetRepository) :
    RecyclerView.Adapter<BaseViewHolder<Any>>(), BaseWidgetRepository.Listener {

    private val header = HomeHeaderItem()
    private val widgets = mutableListOf<LandingScreenWidget>()

    /**
     * Position 0 is the header, so widget i sits at adapter position i + 1; for example, position
     * 3 is widgets[2].
     */
    private fun itemAt(position: Int): Any = if (position == 0) header else widgets[position - 1]

    /**
     * The count is one more than the widgets because of the header, so an empty feed still shows
     * one row.
     */
    override fun getItemCount(): Int = widgets.size + 1

    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> HEADER
        // This check must come before the else branch, or saved searches would fall through to
        // their ordinal and get the recent search card.
        widgets[position - 1] is SavedSearchWidget -> SAVED_SEARCHES
        else -> widgets[position - 1].widgetType.ordinal
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Any> {
        val inflater = LayoutInflater.from(parent.context)
        val holder: BaseViewHolder<*> = when (viewType) {
            HEADER -> LocationHeaderViewHolder(inflater.inflate(R.layout.home_feed_location_header, parent, false),
                true, DefaultAppConfig.getInstance().currentLocationProcessor)
            LandingScreenWidget.WidgetType.SINGLE_AD_CARD.ordinal -> AdCardViewHolder(inflater.inflate(R.layout.home_feed_ad_card, parent, false))
            LandingScreenWidget.WidgetType.SEARCH_LIST.ordinal -> RecentSearchViewHolder(inflater.inflate(R.layout.home_feed_recent_search, parent, false))
            SAVED_SEARCHES -> SavedSearchViewHolder(inflater.inflate(R.layout.home_feed_recent_search, parent, false))
            LandingScreenWidget.WidgetType.PROGRESS.ordinal -> ProgressViewHolder(inflater.inflate(R.layout.home_feed_progress, parent, false))
            else -> ContainerViewHolder(FrameLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        }
        // The cast holds only as long as getItemViewType and the when above agree on which item
        // class each code stands for.
        return holder as BaseViewHolder<Any>
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Any>, position: Int) {
        val item = itemAt(position)
        if (item is LandingScreenWidget) {
            // The widget prepares itself before any holder binds it.
            item.onBind(context)
            if (item is SingleAdCardWidget) {
                // The listener is set again on each bind, so a recycled holder reports the widget
                // now at its position.
                holder.itemView.setOnClickListener { repository.onWidgetClicked(context, item) }
            }
        }
        // Sponsored display and text ads placed among the ads have no sponsored widget to hold.
        if (item is HomeHeaderItem || item is SingleAdCardWidget || item is SearchListWidget
                || item is ProgressHomeScreenWidget || item is SponsoredAdWidget) {
            // Items of other classes, such as DisplayAdHomeScreenWidget, get only their own onBind
            // and no holder bind.
            holder.bind(item)
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder<Any>) {
        holder.onRecycled()
    }

    /** Forgets the widgets shown, before the repository fills the feed again. */
    fun clear() {
        widgets.clear()
        // Every widget row goes at once while the header stays, so a full refresh is used instead
        // of a range removal.
        notifyDataSetChanged()
    }

    // BaseWidgetRepository.Listener

    override fun onWidgetAdded(widget: LandingScreenWidget) {
        // A widget already in the list, by equals, is ignored, so a widget reported twice appears
        // only once.
        if (!widgets.contains(widget)) {
            widgets.add(widget)
            // After the add, widgets.size equals the new widget's adapter position: with two
            // widgets, the third lands at index 2, which is position 3.
            notifyItemInserted(widgets.size)
        }
    }

    override fun onWidgetRemoved(widget: LandingScreenWidget) {
        val index = widgets.indexOf(widget)
        if (index >= 0) {
            widgets.removeAt(index)
            // index + 1 skips the header, so widget index 0 is position 1.
            notifyItemRemoved(index + 1)
        }
    }

    override fun onWidgetsChanged() {
        // The callback names no widgets, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun onError(error: ApiErrorResult) {
        // An error only shows a short toast; the rows already in the feed stay.
        ToastUtils.showToast(error.message, Toast.LENGTH_SHORT)
    }

    companion object {
        /**
         * Negative codes cannot collide with enum ordinals, which start at 0.
         */
        private const val HEADER = -1
        /** Saved searches share the recent searches' widget type but not their card. */
        private const val SAVED_SEARCHES = -2
    }
}
