/*
 * One photo preview cell that implements the presenter's View2 and owns its own
 * PhotoPreviewPresenter. bind hands the picture to the presenter. The presenter then calls back
 * loadUrl, loadFile or showPlaceholder, followed by the icon and browse visibility setters. A tap
 * on the cell goes through presenter.handleClick to onClicked, which runs the adapter's callback.
 */
package com.ebay.app.postAd.views.photopreview.holder

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ebay.app.R
import com.ebay.app.common.glide.GlideImageLoader
import com.ebay.app.common.glide.GlideTargets
import com.ebay.app.postAd.models.AdPicture2
import com.ebay.app.postAd.views.photopreview.presenter.PhotoPreviewPresenter
import java.io.File

class PhotoPreviewHolder(
        view: View,
        private val itemClicked: () -> Unit
) : RecyclerView.ViewHolder(view), PhotoPreviewPresenter.View2 {

    /**
     * The preview image is required, and !! throws if the inflated layout lacks it; the two icons
     * are nullable, so a layout may leave them out.
     */
    private val photoImage: ImageView = itemView.findViewById(R.id.postAdPhotoPreview)!!
    private val presenter =  PhotoPreviewPresenter(this)
    private val photoIcon: ImageView? = itemView.findViewById(R.id.postAdPhotoIcon)
    private val browseIcon: ImageView? = itemView.findViewById(R.id.postAdBrowseIcon)

    init {
        itemView.setOnClickListener {
            presenter.handleClick()
        }
    }

    fun bind(adPicture: AdPicture2) {
        presenter.bind(adPicture)
    }

    /**
     * The cast assumes a StaggeredGridLayoutManager; other layout params throw ClassCastException.
     */
    fun setFullSpan(fullSpan: Boolean) {
        (itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan = fullSpan
    }

    /**
     * The icon shown here can be changed at once, because the presenter calls setIconVisible right
     * after choosing the placeholder.
     */
    override fun showPlaceholder() {
        photoIcon?.visibility = View.VISIBLE
        photoImage.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.additional_pics_dashed_border_button))
    }

    /**
     * URL and file loads share the same options: automatic disk caching, center crop, and the
     * placeholder drawable shown while loading.
     */
    override fun loadUrl(url: String) {
        GlideImageLoader.with(itemView.context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .listener(GlideTargets.create(photoImage, null))
            .centerCrop()
            .placeholder(R.drawable.additional_pics_dashed_border_button)
            .into(photoImage)
    }

    override fun loadFile(path: String) {
        GlideImageLoader.with(itemView.context)
            .load(File(path))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .listener(GlideTargets.create(photoImage, null))
            .centerCrop()
            .placeholder(R.drawable.additional_pics_dashed_border_button)
            .into(photoImage)
    }

    override fun setIconVisible(visible: Boolean) {
        photoIcon?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setBrowseVisible(visible: Boolean) {
        browseIcon?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onClicked() = itemClicked()
}
