package com.ebay.app.postAd.views

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ebay.app.R
import com.ebay.app.postAd.activities.PostAdHost
import com.ebay.app.postAd.models.AdPicture2
import com.ebay.app.postAd.views.fields.PostAdPictureGrid
import com.ebay.app.postAd.views.photopreview.PhotoPreviewAdapter
import org.jetbrains.anko.textResource

class PostAdPhotosView
protected constructor()
    : ConstraintLayout(null), PostAdPictureGrid.PictureGridView {

    private lateinit var presenter: PostAdPictureGrid

    private lateinit var adapter: PhotoPreviewAdapter
    private lateinit var postAdHost: PostAdHost

    fun setPostAdHost(postAdHost: PostAdHost) {
        this.postAdHost = postAdHost
        // Binds the host's current ad at once, so presenter must already be initialised.
        presenter.bindAd(this.postAdHost.ad)
    }

    override fun hideGrid() {
        visibility = View.GONE
    }

    override fun showGrid() {
        visibility = View.VISIBLE
    }

    override fun setButtonLabel(labelId: Int) {
        findViewById<TextView>(R.id.addOrEditPhoto)!!.textResource = labelId
    }

    override fun clearTiles() {
        adapter.clearItems()
        // The change is announced after clearing so the list redraws empty.
        adapter.notifyDataSetChanged()
    }

    override fun setTiles(pictures: List<AdPicture2>) {
        adapter.items = pictures
        adapter.notifyDataSetChanged()
    }

    fun refreshPresenter() {
        // Call only after setPostAdHost, or the lateinit postAdHost throws.
        presenter.bindAd(postAdHost.ad)
    }
}
