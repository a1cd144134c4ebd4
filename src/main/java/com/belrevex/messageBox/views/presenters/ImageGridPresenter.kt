/*
 * Computes the size and child layout of an image grid and binds images to it, reading every
 * setting live from the view contract. At most maxImageCount images are shown. Any leftover count
 * (shown images % columnCount) forms a top row whose cells share the full width, with full rows
 * below it. measureGrid sets the measured size, then lays out each image and the more-images
 * counter. bindImages sets the view count, loads each URL with corner radii from CornerCalculator,
 * and shows or removes the counter.
 */
package com.belrevex.messageBox.views.presenters

import com.bumptech.glide.request.RequestOptions
import com.belrevex.messageBox.views.Corner
import com.belrevex.messageBox.views.ImageGroupViewContract

internal class ImageGridPresenter(private val view: ImageGroupViewContract) {

    private val imageCount: Int
        get() = view.imageCount

    private val maxImageCount: Int
        get() = view.maxImageCount

    private val columnCount: Int
        get() = view.columnCount

    private val aspectRatio: Float
        get() = view.aspectRatio

    private val imageMargin: Float
        get() = view.imageMargin

    private val cornerRadius: Float
        get() = view.cornerRadius

    fun onImagesChanged() {
        refreshImageViewCount()
    }

    fun onImageCountChanged() {
        refreshImageViewCount()
    }

    fun onAspectChanged() {
        view.requestLayout()
    }

    fun onMarginChanged() {
        view.requestLayout()
    }

    fun onColumnsChanged() {
        view.requestLayout()
    }

    fun onCornerRadiusChanged() {
        view.requestLayout()
    }

    fun measureGrid(width: Int, height: Int) {
        when (imageCount) {
            0 -> view.setMeasuredDimensions(0, 0)
            // A single image takes the full width; for example, width 300 with aspectRatio 1.5
            // measures 300 x 200.
            1 -> {
                val measuredHeight = width / aspectRatio
                view.setMeasuredDimensions(width, measuredHeight.toInt())
            }
            else -> {
                // imageSize is one cell's height. Example with width 300, margin 10, 3 columns,
                // aspect 1 and 5 images: (300 - 20) / 3 = 93.3, rows is 2, and the height is 2 *
                // 93.3 + 10 = 196.
                val imageSize = (width.toFloat() - imageMargin * (columnCount - 1)) / columnCount / aspectRatio
                val rows: Int = Math.ceil(Math.min(imageCount, maxImageCount).toDouble() / columnCount).toInt()
                val measuredHeight: Float = rows * imageSize + imageMargin * (rows - 1)
                view.setMeasuredDimensions(width, measuredHeight.toInt())
            }
        }

        layoutImages(width)
    }

    private fun layoutImages(width: Int) {
        for (i in 0 until Math.min(imageCount, maxImageCount)) {
            layoutImage(i, width)
        }

        layoutMoreCounter(width)
    }

    /**
     * The counter takes the exact bounds of the last shown image, so it covers that cell.
     */
    private fun layoutMoreCounter(width: Int) {
        val bounds = computeImageBounds(Math.min(imageCount, maxImageCount) - 1, width)
        view.layoutMoreImagesTextView(bounds.left, bounds.top, bounds.width, bounds.height)
    }

    /**
     * Cells before lastRowRemainder form row 0 and split the whole width; the rest fill full rows
     * below. With width 300, margin 10, 3 columns, aspect 1 and 5 images: index 0 sits at (0,0)
     * and is 145 x 93; index 1 is at left 155; index 2 starts row 1 at top 103 and is 93 wide;
     * index 4 is at left 206. A lone image in a multi-column grid is full width with height width
     * / aspectRatio, matching measureGrid.
     */
    private fun computeImageBounds(i: Int, width: Int): ImageBounds {
        val count = Math.min(imageCount, maxImageCount)
        val containerWidth = width.toFloat()
        val imageSizeFull = (containerWidth - (columnCount - 1) * imageMargin) / columnCount
        val imageHeightFull = imageSizeFull / aspectRatio
        val lastRowRemainder = count % columnCount
        val imageSizeInLastRow = if (lastRowRemainder > 0)
            (containerWidth - (lastRowRemainder - 1) * imageMargin) / lastRowRemainder
        else
            0f

        val row = when {
            i < lastRowRemainder -> 0
            lastRowRemainder == 0 -> (i - lastRowRemainder) / columnCount
            else -> (i - lastRowRemainder) / columnCount + 1
        }
        val col = if (i < lastRowRemainder) i else (i - lastRowRemainder) % columnCount

        val spaceBetweenLeftLines =
            if (i < lastRowRemainder) imageSizeInLastRow + imageMargin
            else imageSizeFull + imageMargin

        val left = (col * spaceBetweenLeftLines).toInt()
        val top = (row * (imageHeightFull + imageMargin)).toInt()
        val w = if (i < lastRowRemainder) imageSizeInLastRow.toInt() else imageSizeFull.toInt()

        val h = if (count != 1) imageHeightFull.toInt() else (imageSizeInLastRow / aspectRatio).toInt()

        return ImageBounds(
            left = left,
            top = top,
            width = w,
            height = h
        )
    }

    private fun layoutImage(i: Int, width: Int) {
        val bounds = computeImageBounds(i, width)
        view.layoutImageView(i, bounds.left, bounds.top, bounds.width, bounds.height)
    }

    /**
     * Image views are rebuilt only when their number changes, but click listeners are rebound
     * every time.
     */
    private fun refreshImageViewCount() {
        val currentCount = view.currentImageViewCount
        val newCount = Math.min(imageCount, maxImageCount)
        if (currentCount != newCount) {
            view.clearImageViews()
            view.addImageViews(newCount)
        }

        view.bindClickListeners()
    }

    fun bindImages(
        imageUrls: List<String>,
        options: RequestOptions?,
        roundBottomLeft: Boolean,
        roundBottomRight: Boolean) {

        // Top corners are always eligible for rounding; the caller can only turn off the bottom
        // ones.
        val count = Math.min(imageUrls.size, maxImageCount)
        view.setImageViewCount(count)

        val cornerCalc = CornerCalculator(
            count,
            columnCount,
            doNotRoundBottomRight = !roundBottomRight,
            doNotRoundBottomLeft = !roundBottomLeft)

        for (i in 0 until Math.min(view.currentImageViewCount, imageUrls.size)) {
            val imageCorners = cornerCalc.roundedCornersFor(i)
            val bottomLeftRadius: Float = if (imageCorners.contains(Corner.BottomLeft)) cornerRadius else 0f
            val radii = mapOf(
                Corner.TopLeft to (if (imageCorners.contains(Corner.TopLeft)) cornerRadius else 0f),
                Corner.TopRight to (if (imageCorners.contains(Corner.TopRight)) cornerRadius else 0f),
                Corner.BottomRight to (if (imageCorners.contains(Corner.BottomRight)) cornerRadius else 0f),
                Corner.BottomLeft to bottomLeftRadius)

            // Without options, both drawable ids fall back to 0 (none).
            view.loadImage(i, imageUrls[i], options?.placeholderId ?: 0, options?.fallbackId ?: 0, radii)
        }

        // The counter gets the radii of the last shown cell, because it is laid over that cell.
        val imageCorners = cornerCalc.roundedCornersFor(count - 1)
        val radii = mapOf(
            Corner.TopLeft to (if (imageCorners.contains(Corner.TopLeft)) cornerRadius else 0f),
            Corner.TopRight to (if (imageCorners.contains(Corner.TopRight)) cornerRadius else 0f),
            Corner.BottomRight to (if (imageCorners.contains(Corner.BottomRight)) cornerRadius else 0f),
            Corner.BottomLeft to (
                if (imageCorners.contains(Corner.BottomLeft)) cornerRadius
                else 0f))

        showMoreIndicator(imageUrls.size, radii)
    }

    private fun showMoreIndicator(size: Int, radii: Map<Corner, Float>) {
        // The count includes the cell the counter covers, so 7 URLs with maxImageCount 4 show
        // three images plus "+ 4".
        if (size > maxImageCount) {
            view.setMoreImagesText("+ ${size - maxImageCount + 1}", radii)
        } else {
            view.removeMoreImagesTextView()
        }
    }
}
