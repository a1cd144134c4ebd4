/*
 * Shows the ad's pictures as a row of fixed-size square tiles inside a horizontally scrolling
 * view. PostAdImageBinder receives this view as its ImageScrollerContract target, and the contract
 * methods add tiles to one inner horizontal LinearLayout in the order they are called. Every tile,
 * a loaded picture or the dashed add tile, posts PhotoAddRequestEvent when clicked. While the
 * window is visible, the view listens on the default EventBus and asks the presenter to refresh on
 * picture or ad changes. postAdHost must be assigned before postingAd is read.
 */
package com.ebay.app.postAd.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ebay.app.R
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.glide.GlideImageLoader
import com.ebay.app.common.glide.GlideTargets
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.UiUtils
import com.ebay.app.postAd.activities.PostAdHost
import com.ebay.app.postAd.events.AdUpdatedEvent
import com.ebay.app.postAd.events.PhotoAddRequestEvent
import com.ebay.app.postAd.events.PictureChangedEvent
import com.ebay.app.postAd.views.fields.PostAdImageBinder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class PostAdImageScroller
@JvmOverloads constructor( context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0 ) : HorizontalScrollView(context, attrs, defStyleAttr), ImageScrollerContract {
    // A HorizontalScrollView may hold only one child, so every tile is added to this container and
    // never to the scroller itself.
    private val imageContainer: LinearLayout
    // Reading postingAd before this is assigned throws UninitializedPropertyAccessException.
    lateinit var postAdHost: PostAdHost
    // Tinted once in init and shared by each add tile.
    private var addPhotoDrawable: Drawable

    private val presenter: PostAdImageBinder = PostAdImageBinder(this, DefaultAppConfig.getInstance())

    override val postingAd: Ad
        get() = postAdHost.ad

    init {
        imageContainer = LinearLayout(context)

        imageContainer.orientation = LinearLayout.HORIZONTAL
        imageContainer.gravity = Gravity.CENTER_VERTICAL

        addPhotoDrawable = UiUtils.tintDrawable(R.drawable.post_add_photo, R.color.accentPrimary)

        addView(imageContainer)
    }

    // The isRegistered checks stop repeated visibility callbacks from registering twice, which
    // EventBus rejects with an exception, and from unregistering a subscriber that is not
    // registered.
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)

        // listen for picture and ad events only while the window is visible
        if (visibility == VISIBLE && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        } else if (visibility != VISIBLE && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    // MAIN thread mode lets the refresh rebuild tiles on the UI thread even when the event is
    // posted from another thread.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PictureChangedEvent) {
        presenter.refreshPictures()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: AdUpdatedEvent) {
        presenter.refreshPictures()
    }

    // Each call appends one tile to the end of the row. At density 2.0 the tile is 184 px square
    // with margins of 8 px above and below and 4 px at each side, so neighbouring tiles are 8 px
    // apart, the same as the vertical margin.
    private fun createImageView(): ImageView {
        val size = dpToPx(92)
        val margin = dpToPx(4)
        val halfMargin = margin / 2

        val params = LinearLayout.LayoutParams(size, size)
        params.setMargins(halfMargin, margin, halfMargin, margin)

        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.layoutParams = params
        imageView.setOnClickListener(PhotoAddClickListener)

        imageContainer.addView(imageView)

        return imageView
    }

    // The result is truncated toward zero, so at density 1.5 a value of 92 dp gives 138 px and 4
    // dp gives 6 px.
    private fun dpToPx(dp: Int): Int {
        val displayMetrics = resources.displayMetrics
        return (displayMetrics.density * dp).toInt()
    }

    override fun setAdImageWithFile(file: File) {
        val imageView = createImageView()

        // The placeholder shows in the new tile until Glide finishes loading the file.
        GlideImageLoader
                .with(context)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .listener(GlideTargets.create(imageView, null))
                .placeholder(R.drawable.image_placeholder)
                .into(imageView)
    }

    override fun setAdImageWithUrl(url: String) {
        val imageView = createImageView()

        GlideImageLoader
                .with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .listener(GlideTargets.create(imageView, null))
                .placeholder(R.drawable.image_placeholder)
                .into(imageView)
    }

    // The add tile reuses the shared tile setup and keeps its click listener. CENTER replaces
    // CENTER_CROP so the icon is drawn at its own size and not cropped.
    override fun showAddButton() {
        val imageView = createImageView()

        imageView.scaleType = ImageView.ScaleType.CENTER
        imageView.setBackgroundResource(R.drawable.additional_pics_dashed_border_button)
        imageView.setImageDrawable(addPhotoDrawable)
    }

    // Posting delays the scroll until after the pending layout, when imageContainer.right includes
    // the newly added tiles. HorizontalScrollView limits the offset to its maximum scroll range.
    override fun scrollToEnd() {
        post { scrollX = imageContainer.right }
    }

    // Only the tiles are removed. Calling super here would detach imageContainer, and later tiles
    // would be added to a container that is no longer shown.
    override fun removeAllViews() {
        imageContainer.removeAllViews()
    }

    // One stateless listener is shared by all tiles.
    private object PhotoAddClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            EventBus.getDefault().post(PhotoAddRequestEvent())
        }
    }
}
