package com.ebay.app.home.adapters.viewHolders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A home feed view holder that binds one item of type T.
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open val context: Context
        get() = itemView.context

    abstract fun bind(item: T)

    /**
     * Called when the view holder is recycled, to release what bind set up.
     */
    open fun onRecycled() {
    }
}
