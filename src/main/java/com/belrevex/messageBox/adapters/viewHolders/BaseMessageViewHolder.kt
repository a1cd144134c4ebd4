/*
 * Base class for message view holders: subclasses must implement bind, and may override
 * setListeners, which by default ignores both listeners and returns this so calls can be chained.
 */
package com.belrevex.messageBox.adapters.viewHolders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belrevex.messageBox.models.Attachable

abstract class BaseMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun setListeners(
            clickListener: (Attachable) -> Unit,
            longClickListener: (Attachable) -> Unit
    ): BaseMessageViewHolder {
        return this
    }

    abstract fun <T : Attachable> bind(viewModel: T)
}
