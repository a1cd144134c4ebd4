package com.ebay.app.search.browse.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A view holder of the browse screen that binds one model of type T.
 */
abstract class BaseHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(model: T?)
}
