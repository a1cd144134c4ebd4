/*
 * Shows the refine drawer's rows in a RecyclerView, creating one view holder per row type and
 * handing each row to its holder to bind. The row list is never edited in place: it is replaced
 * whole when a RefineDrawerListUpdateEvent arrives on the main thread, and DiffUtil works out the
 * item changes. A RefineAttributePresenter built from the starting search holds the refined state
 * and metadata that the public properties read through. register must be called before rows can
 * arrive, since until then the list stays empty, and unregister detaches both the adapter and its
 * presenter.
 */
package com.ebay.app.search.refine.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.search.models.SearchMetaData
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.search.refine.adapters.viewHolders.DividerViewHolder
import com.ebay.app.search.refine.adapters.viewHolders.ExpandableAttributeViewHolder
import com.ebay.app.search.refine.adapters.viewHolders.KeywordSearchViewHolder
import com.ebay.app.search.refine.adapters.viewHolders.OptionViewHolder
import com.ebay.app.search.refine.adapters.viewHolders.RefineEditTextViewHolder
import com.ebay.app.search.refine.adapters.viewHolders.RefineViewHolder
import com.ebay.app.search.refine.adapters.viewHolders.SpacerViewHolder
import com.ebay.app.search.refine.attribute.RefineAttributePresenter
import com.ebay.app.search.refine.diff.RefineDiffCallback
import com.ebay.app.search.refine.events.RefineDrawerListUpdateEvent
import com.ebay.app.search.refine.models.RefineDrawerRow
import com.ebay.app.search.refine.models.RefineDrawerRowType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Adapter for the Refine Drawer's list.
 */
class RefineDrawerAdapter(searchParameters: SearchParameters) : RecyclerView.Adapter<RefineViewHolder>() {

    /**
     * Replaced only in onEvent and read by position in binding, view type and count.
     */
    private var items: List<RefineDrawerRow> = ArrayList()
    private val presenter = RefineAttributePresenter(searchParameters)

    /** The search as refined so far in the drawer. */
    val searchParameters: SearchParameters get() = presenter.appliedParameters()

    /** The metadata of the search's category, once the drawer has it. */
    val searchMetaData: SearchMetaData? get() = presenter.searchMetaData

    /**
     * View types are RefineDrawerRowType ordinals, so each branch must match what getItemViewType
     * returns; any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RefineViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            RefineDrawerRowType.LABEL.ordinal ->
                ExpandableAttributeViewHolder(layoutInflater.inflate(R.layout.search_attribute_label_refine, parent, false))
            RefineDrawerRowType.QUICK_FILTER.ordinal ->
                KeywordSearchViewHolder(layoutInflater.inflate(R.layout.quick_filter_edit_text_self_contained, parent, false))
            RefineDrawerRowType.OPTION.ordinal ->
                OptionViewHolder(layoutInflater.inflate(R.layout.search_attr_list_item_child, parent, false))
            RefineDrawerRowType.TEXT_ENTRY.ordinal ->
                RefineEditTextViewHolder(layoutInflater.inflate(R.layout.search_attr_list_item_single_edit_text, parent, false))
            RefineDrawerRowType.BLANK.ordinal ->
                SpacerViewHolder(layoutInflater.inflate(R.layout.refine_drawer_blank_scroll_space, parent, false))
            RefineDrawerRowType.DIVIDER.ordinal ->
                DividerViewHolder(layoutInflater.inflate(R.layout.refine_drawer_thick_divider, parent, false))
            else -> throw NotImplementedError("Unknown drawer type: $viewType")
        }
    }

    /**
     * Unsubscribe from event bus.
     */
    fun unregister() {
        // The isRegistered checks let register and unregister be called repeatedly without
        // registering the adapter twice on the default bus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        presenter.unregister()
    }

    /**
     * Hook up to subscribe to EventBus events
     */
    fun register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        presenter.register()
    }

    override fun onBindViewHolder(holder: RefineViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * A non-empty payload on a text-entry row only refreshes its text instead of a full bind;
     * every other case falls back to the full bind.
     */
    override fun onBindViewHolder(holder: RefineViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty() && holder is RefineEditTextViewHolder) {
            holder.updateText(items[position])
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Attach and detach are passed on to the holder after RecyclerView's own handling.
     */
    override fun onViewAttachedToWindow(holder: RefineViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onAttach()
    }

    override fun onViewDetachedFromWindow(holder: RefineViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetach()
    }

    /**
     * Uses the enum ordinal, so reordering RefineDrawerRowType changes these integers for both
     * this method and onCreateViewHolder together.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].rowType.ordinal
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * This method makes use of DiffUtil to determine the changes necessary to make to the Refine View.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    fun onEvent(event: RefineDrawerListUpdateEvent) {
        // The diff compares the old list with the new one before the swap, with move detection on;
        // dispatching after the assignment means counts and binds already see the new rows.
        val diffResults = DiffUtil.calculateDiff(RefineDiffCallback(items, event.refineDrawerList), true)
        items = event.refineDrawerList
        diffResults.dispatchUpdatesTo(this)
    }
}
