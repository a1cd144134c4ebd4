/*
 * Maps a message attachment to a view type, and a view type to a view holder; either step may
 * return null.
 */
package com.belrevex.messageBox

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belrevex.messageBox.adapters.viewHolders.BaseMessageViewHolder
import com.belrevex.messageBox.models.Attachable

interface ViewHolderFactory {
    fun getViewType(data: Attachable): Int?
    fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): BaseMessageViewHolder?
}
