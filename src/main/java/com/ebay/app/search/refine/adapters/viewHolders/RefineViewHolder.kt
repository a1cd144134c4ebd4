/*
 * Base for refine drawer view holders. Subclasses override the empty bind, onAttach and onDetach
 * hooks. Taps are reported by posting events on the default EventBus, carrying the holder's
 * adapterPosition. clickListener lets a subclass wire any view to the row-click event.
 */
package com.ebay.app.search.refine.adapters.viewHolders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.search.refine.events.RefineDrawerRowClickedEvent
import com.ebay.app.search.refine.events.RefineDrawerRowExtraIconClickedEvent
import com.ebay.app.search.refine.models.RefineDrawerRow
import com.ebay.core.logging.Logger
import org.greenrobot.eventbus.EventBus

/**
 * The abstract base class for all refine drawer view holders.
 */
abstract class RefineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each specific sub class should override this method and do the required binding.
     *
     * @param data the data to bind.
     */
    open fun bind(data: RefineDrawerRow) {

    }

    open fun onAttach() {

    }

    open fun onDetach() {

    }

    protected fun notifyItemClick() {
        Logger.debug(TAG, "ItemClick")
        // adapterPosition is read when the event is posted, and it can be RecyclerView.NO_POSITION
        // (-1) while the adapter has pending updates.
        EventBus.getDefault().post(RefineDrawerRowClickedEvent(adapterPosition))
    }

    protected fun notifyItemExtraIconClick() {
        Logger.debug(TAG, "ItemExtraIconClick")
        EventBus.getDefault().post(RefineDrawerRowExtraIconClickedEvent(adapterPosition))
    }

    protected open fun setTitleAndDescription(contentDescription: String, title: String) {
        // An empty description falls back to the title, e.g. ("", "Price") sets "Price".
        if (contentDescription != "") {
            itemView.contentDescription = contentDescription
        } else {
            itemView.contentDescription = title
        }
    }

    /**
     * One listener per holder, reused across rebinds; a click posts the row-click event for the
     * current position.
     */
    protected val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            notifyItemClick()
        }
    }

    companion object {
        private val TAG = Logger.tagFor(RefineViewHolder::class.java)
    }
}
