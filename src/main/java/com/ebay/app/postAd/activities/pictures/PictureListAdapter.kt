/*
 * Backs a RecyclerView of picture slots with a mutable list of image paths. Each row inflates the
 * selected-item layout and wraps it in a PictureSlotViewHolder that shares the adapter's removal
 * callback. Binding passes the path at the row's position to the holder.
 */
package com.ebay.app.postAd.activities.pictures

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.postAd.activities.pictures.slot.PictureSlotViewHolder

/**
 * Adapter showing the selected pictures.
 */
class PictureListAdapter(private val items: MutableList<String>, private val itemRemovedListener: (String) -> Unit) : RecyclerView.Adapter<PictureSlotViewHolder>() {

    override fun onBindViewHolder(holder: PictureSlotViewHolder, position: Int) {
        bindPictureViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PictureSlotViewHolder {
        return createPictureViewHolder(parent, viewType)
    }

    fun createPictureViewHolder(parent: ViewGroup, viewType: Int): PictureSlotViewHolder {
        val inflater = LayoutInflater.from(parent.getContext())
        val view = inflater.inflate(R.layout.post_ad_camera_selected_item, parent, false)
        return PictureSlotViewHolder(view, itemRemovedListener)
    }

    /**
     * Clears and refills the constructor's list in place, so the item count and later bindings
     * read the new contents.
     */
    fun replaceItems(items: List<String>) {
        this.items.clear()
        this.items.addAll(items)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun bindPictureViewHolder(holder: PictureSlotViewHolder, position: Int) {
        holder.setImagePath(items[position])
    }
}
