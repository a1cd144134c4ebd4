/*
 * Binds one picture slot row to a PictureSlotPresenter. Row clicks go to the presenter, and the
 * presenter calls back here to load the image, toggle the delete icon or report a removal. The
 * removal is forwarded to the callback handed in by the adapter, so the holder keeps no list state
 * of its own.
 */
package com.ebay.app.postAd.activities.pictures.slot

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ebay.app.R
import com.ebay.app.common.glide.GlideImageLoader
import com.ebay.app.common.glide.GlideTargets
import com.ebay.app.postAd.activities.pictures.slot.PictureSlotPresenter.PictureSlotView
import java.io.File

/**
 * View Holder for a picture in the PostAd picture gallery.
 */
class PictureSlotViewHolder(private val view: View, private val itemRemovedListener: (String) -> Unit) : RecyclerView.ViewHolder(view), PictureSlotView {

    /**
     * Both views must exist in the inflated layout, because the non-null assertions throw
     * otherwise.
     */
    private val picturePreview: ImageView = view.findViewById<ImageView>(R.id.picturePreview)!!
    private val deleteButton = view.findViewById<ImageView>(R.id.deletePicture)!!

    private val presenter = PictureSlotPresenter(this)

    init {
        view.setOnClickListener { presenter.onPictureClicked() }
    }

    fun setImagePath(mediaPath: String) {
        presenter.setImagePath(mediaPath)
    }

    override fun showImage(path: String) {
        // Loads the image from the file at the given path, center-cropped, with the dashed-border
        // drawable as placeholder.
        GlideImageLoader.with(itemView.getContext())
            .load(File(path))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .listener(GlideTargets.create(picturePreview, null))
            .centerCrop()
            .placeholder(R.drawable.additional_pics_dashed_border_button)
            .into(picturePreview)
    }

    override fun setDeleteVisible(visible: Boolean) {
        deleteButton.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    override fun onPictureRemoved(path: String) {
        itemRemovedListener(path)
    }
}
