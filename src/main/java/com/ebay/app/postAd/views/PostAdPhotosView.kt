/*
 * Shows the ad's pictures in a two-column vertical staggered RecyclerView. The PostAdPictureGrid
 * presenter drives the grid through the PictureGridView methods: it shows or hides the grid,
 * replaces the tiles and sets the button label. The adapter's callback posts PhotoAddRequestEvent.
 * setPostAdHost must run before refreshPresenter, because postAdHost is lateinit.
 */
package com.ebay.app.postAd.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ebay.app.postAd.events.PhotoAddRequestEvent
import org.greenrobot.eventbus.EventBus
import com.ebay.app.R
import com.ebay.app.postAd.activities.PostAdHost
import com.ebay.app.postAd.models.AdPicture2
import com.ebay.app.postAd.views.fields.PostAdPictureGrid
import com.ebay.app.postAd.views.photopreview.PhotoPreviewAdapter
import org.jetbrains.anko.textResource

class PostAdPhotosView(context: Context, attrs: AttributeSet?)
    : ConstraintLayout(context, attrs), PostAdPictureGrid.PictureGridView {

    private val presenter = PostAdPictureGrid(this)

    private val adapter = PhotoPreviewAdapter { EventBus.getDefault().post(PhotoAddRequestEvent()) }
    private lateinit var postAdHost: PostAdHost

    /**
     * The grid has two columns; the cover picture spans both.
     */
    init {
        inflate(context, R.layout.post_ad_photos_view, this)
        // The !! throws at construction if the inflated layout has no view with this id.
        findViewById<RecyclerView>(R.id.postAdPhotoGrid)!!.apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = this@PostAdPhotosView.adapter
        }
    }

    fun setPostAdHost(postAdHost: PostAdHost) {
        this.postAdHost = postAdHost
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

    /**
     * The whole item list is replaced, so the adapter is told that the entire data set changed and
     * not given item-level ranges.
     */
    override fun clearTiles() {
        adapter.clearItems()
        adapter.notifyDataSetChanged()
    }

    override fun setTiles(pictures: List<AdPicture2>) {
        adapter.setItems(pictures)
        adapter.notifyDataSetChanged()
    }

    /**
     * Binds the host's current ad again, so any changes made to the ad since the last bind reach
     * the grid. This throws if setPostAdHost has not been called.
     */
    fun refreshPresenter() {
        presenter.bindAd(postAdHost.ad)
    }
}
