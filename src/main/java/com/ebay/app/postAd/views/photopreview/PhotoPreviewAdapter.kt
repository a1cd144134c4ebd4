/*
 * RecyclerView adapter for photo previews in a staggered grid. Position 0 is the cover photo, with
 * its own layout and full grid width; every other position uses the default layout. Every holder
 * gets the same click callback. setItems and clearItems replace the backing list.
 */
package com.ebay.app.postAd.views.photopreview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ebay.app.R
import com.ebay.app.postAd.models.AdPicture2
import com.ebay.app.postAd.views.photopreview.holder.PhotoPreviewHolder

class PhotoPreviewAdapter(
    private val onItemClicked: () -> Unit
) : RecyclerView.Adapter<PhotoPreviewHolder>() {

    companion object {
        private const val COVER_PHOTO_VIEW_TYPE = 0
        private const val DEFAULT_VIEW_TYPE = 1
    }

    /**
     * Replaced as a whole by setItems, so the adapter keeps no copy of the list it was given.
     */
    private val photos = mutableListOf<AdPicture2>()

    override fun onBindViewHolder(holder: PhotoPreviewHolder, position: Int) {
        // Only the cover at position 0 spans the full width, which matches the view type chosen in
        // getItemViewType.
        holder.setFullSpan(position == 0)
        holder.bind(photos[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoPreviewHolder {
        val layout = if (viewType == COVER_PHOTO_VIEW_TYPE) {
            R.layout.post_ad_photo_preview_cover_item
        } else {
            R.layout.post_ad_photo_preview_item
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return PhotoPreviewHolder(view, onItemClicked)
    }

    fun setItems(items: List<AdPicture2>) {
        photos.apply {
            clear()
            addAll(items)
        }
    }

    fun clearItems() {
        photos.clear()
    }

    override fun getItemCount() = photos.size

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return COVER_PHOTO_VIEW_TYPE
        }
        return DEFAULT_VIEW_TYPE
    }
}
