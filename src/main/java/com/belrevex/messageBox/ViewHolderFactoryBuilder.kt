/*
 * Wraps two function properties in a ViewHolderFactory whose methods only delegate to them. By
 * default both functions return null for any input, so the factory gives no view type and no view
 * holder. The setters are private and nothing shown replaces the defaults.
 */
package com.belrevex.messageBox

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belrevex.messageBox.adapters.viewHolders.BaseMessageViewHolder
import com.belrevex.messageBox.models.Attachable

class ViewHolderFactoryBuilder {
    var viewHolderCreator: (layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int) -> (BaseMessageViewHolder?) =
        { _, _, _ -> null }
        private set
    var viewTypeProvider: (data: Attachable) -> (Int?) = { _ -> null }
        private set

    /**
     * Each call gives a new factory that shares this builder's two functions.
     */
    fun createFactory() = object : ViewHolderFactory {

        override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): BaseMessageViewHolder? {
            return viewHolderCreator.invoke(layoutInflater, parent, viewType)
        }

        override fun getViewType(data: Attachable): Int? {
            return viewTypeProvider(data)
        }

    }
}
