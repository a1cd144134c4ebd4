/*
 * Arranges a group of rounded image children, plus an optional rounded "more images" text, inside
 * a FrameLayout and delegates sizing and layout decisions to ImageGridPresenter. Each configurable
 * property notifies the presenter on assignment. The presenter reaches back only through
 * ImageGroupViewContract, which the view implements by adding, removing, sizing and loading into
 * its children. Positions are applied as FrameLayout margins rather than in onLayout. Image clicks
 * are forwarded as child indices through imageClicks.
 */
package com.belrevex.messageBox.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.belrevex.messageBox.R
import com.belrevex.messageBox.extensions.children
import com.belrevex.messageBox.extensions.childrenSequence
import com.belrevex.messageBox.extensions.loadImageIfNotAlreadyLoading
import com.belrevex.messageBox.extensions.subscribeSafety
import com.belrevex.messageBox.views.presenters.ImageGridPresenter
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlin.properties.Delegates
import org.jetbrains.anko.dip

class ImageGroupView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), ImageGroupViewContract {

    /**
     * Delegates.observable calls its callback on every assignment, even when the value is
     * unchanged, but not for these initial values.
     */
    override var maxImageCount by Delegates.observable(4) { _, _, _ -> presenter.onImageCountChanged() }
    /**
     * Only setImageViewCount assigns this from outside the delegate, so the presenter's count
     * change always arrives through that contract method.
     */
    override var imageCount by Delegates.observable(1) { _, _, _ -> presenter.onImagesChanged() }
        private set
    override var columnCount by Delegates.observable(2) { _, _, _ -> presenter.onColumnsChanged() }
    override var aspectRatio by Delegates.observable(1f) { _, _, _ -> presenter.onAspectChanged() }
    override var imageMargin by Delegates.observable(1f) { _, _, _ -> presenter.onMarginChanged() }
    override var cornerRadius by Delegates.observable(context.dip(25).toFloat()) { _, _, _ -> presenter.onCornerRadiusChanged() }

    /**
     * Declared before the init block, so the presenter already exists when the init assignments
     * below fire its callbacks; moving those assignments above this line would call into a null
     * presenter.
     */
    private val presenter = ImageGridPresenter(this)
    private val imageClickSubject = PublishSubject.create<Int>()
    val imageClicks get() = imageClickSubject as Observable<Int>

    init {
        clipChildren = true
        clipToPadding = true
        setPadding(0, 0, 0, 0)

        val theme = context.obtainStyledAttributes(
            attrs,
            R.styleable.ImageGroupView,
            defStyleAttr,
            0
        )

        // The defaults repeat the delegate defaults, so a view without these attributes keeps the
        // same values but still sends each change callback once.
        maxImageCount = theme.getInt(R.styleable.ImageGroupView_mb_ImageGroupView_maxImageCount, 4)
        columnCount = theme.getInt(R.styleable.ImageGroupView_mb_ImageGroupView_columnCount, 2)
        aspectRatio = theme.getFloat(R.styleable.ImageGroupView_mb_ImageGroupView_imageAspectRatio, 1f)
        imageMargin = theme.getDimension(R.styleable.ImageGroupView_mb_ImageGroupView_imageMargin, 1f)
        cornerRadius = theme.getDimension(R.styleable.ImageGroupView_mb_ImageGroupView_cornerRadius, context.dip(25).toFloat())

        theme.recycle()
    }

    // Each corner gets an x and a y radius, clockwise from the top left corner.
    private fun toCornerRadii(cornerRadius: Map<Corner, Float>): FloatArray {
        // Missing corners become 0, so a map holding only TopLeft = 8 gives [8, 8, 0, 0, 0, 0, 0,
        // 0].
        return FloatArray(8).apply {
            this[0] = cornerRadius[Corner.TopLeft] ?: 0f
            this[1] = cornerRadius[Corner.TopLeft] ?: 0f
            this[2] = cornerRadius[Corner.TopRight] ?: 0f
            this[3] = cornerRadius[Corner.TopRight] ?: 0f
            this[4] = cornerRadius[Corner.BottomRight] ?: 0f
            this[5] = cornerRadius[Corner.BottomRight] ?: 0f
            this[6] = cornerRadius[Corner.BottomLeft] ?: 0f
            this[7] = cornerRadius[Corner.BottomLeft] ?: 0f
        }
    }

    override val currentImageViewCount: Int get() = children().count { it is ImageView }
    private fun getImageViews() = children().filterIsInstance<ImageView>()
    private fun getMoreImagesTextView() = children().filterIsInstance<RoundedTextView>().firstOrNull()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The presenter gets the size chosen by FrameLayout and may replace it through
        // setMeasuredDimensions.
        presenter.measureGrid(measuredWidth, measuredHeight)
    }

    override fun setMeasuredDimensions(width: Int, height: Int) {
        // Exposes the protected setMeasuredDimension to the presenter, which only sees the
        // contract.
        setMeasuredDimension(width, height)
    }

    override fun layoutImageView(index: Int, startMargin: Int, topMargin: Int, width: Int, height: Int) {
        // The index counts only ImageView children, so the text view does not shift it; an index
        // past the end does nothing.
        childrenSequence().filter { it is ImageView }
            .elementAtOrNull(index)?.run {
                val params = (layoutParams as LayoutParams)
                params.marginStart = startMargin
                params.topMargin = topMargin
                params.width = width
                params.height = height
                // Reassigning layoutParams makes the new margins and size take effect, because
                // setLayoutParams requests a new layout.
                layoutParams = params
            }
    }

    override fun layoutMoreImagesTextView(startMargin: Int, topMargin: Int, width: Int, height: Int) {
        getMoreImagesTextView()?.run {
            val params = (layoutParams as LayoutParams)
            params.marginStart = startMargin
            params.topMargin = topMargin
            params.width = width
            params.height = height
            layoutParams = params
        }
    }

    override fun clearImageViews() {
        getImageViews().forEach { removeView(it) }
    }

    override fun addImageViews(count: Int) {
        repeat(count) {
            // New views are appended after any existing children.
            addView(RoundImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
            })
        }
    }

    override fun bindClickListeners() {
        // Each emitted index is the view's position among ImageView children when this runs,
        // matching the index used by layoutImageView.
        children().filterIsInstance<ImageView>().forEachIndexed { index, view ->
            view.clicks().subscribeSafety { imageClickSubject.onNext(index) }
        }

        // Views created after the last setClickable call get the container's current clickable
        // state here.
        getImageViews().forEach {
            it.setClickable(isClickable)
        }
    }

    override fun setImageViewCount(count: Int) {
        imageCount = count
    }

    override fun loadImage(
        index: Int,
        url: String,
        placeholderId: Int,
        fallbackId: Int,
        cornerRadius: Map<Corner, Float>
    ) {
        // Here the index counts RoundImageView children only; an index past the end loads nothing.
        childrenSequence().filter { it is RoundImageView }
            .elementAtOrNull(index)?.run {
                val view = this as RoundImageView
                view.radii = toCornerRadii(cornerRadius)
                // These options are built here from the given resource ids.
                val options = RequestOptions.noTransformation().placeholder(placeholderId).fallback(fallbackId)
                view.loadImageIfNotAlreadyLoading(url, options)
            }

    }

    override fun setMoreImagesText(text: String, cornerRadius: Map<Corner, Float>) {
        var textView = getMoreImagesTextView()
        if (textView == null) {
            // Created on first use with the theme attribute as default style, then reused; added
            // last, so FrameLayout draws it above the images.
            textView = RoundedTextView(
                context,
                null,
                R.attr.mb_attr_imageGroup_moreImagesTextAppearance
            )
            addView(textView)
        }
        textView.text = text
        textView.radii = toCornerRadii(cornerRadius)
    }

    override fun removeMoreImagesTextView() {
        getMoreImagesTextView()?.also { removeView(it) }
    }

    override fun setClickable(clickable: Boolean) {
        // Keeps the image children's clickable state in step with the container.
        super.setClickable(clickable)
        getImageViews().forEach {
            it.setClickable(clickable)
        }
    }

    fun bindImages(
        imageUrls: List<String>,
        requestOptions: RequestOptions,
        animate: Boolean,
        clearExisting: Boolean
    ) {
        presenter.bindImages(imageUrls, requestOptions, animate, clearExisting)
    }
}
