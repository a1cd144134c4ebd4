/*
 * Defines the view side of the image grid: the configuration values the presenter reads and the
 * operations it uses to build, size, load and label the child views.
 */
package com.belrevex.messageBox.views

interface ImageGroupViewContract {

    val maxImageCount: Int
    val imageCount: Int
    val columnCount: Int
    val aspectRatio: Float
    val imageMargin: Float
    val currentImageViewCount: Int
    val cornerRadius: Float

    fun clearImageViews()
    fun addImageViews(count: Int)

    /**
     * Lets the presenter set the measured size from inside onMeasure.
     */
    fun setMeasuredDimensions(width: Int, height: Int)

    fun layoutMoreImagesTextView(
        startMargin: Int,
        topMargin: Int,
        width: Int,
        height: Int
    )

    fun layoutImageView(index: Int, startMargin: Int, topMargin: Int, width: Int, height: Int)

    fun loadImage(index: Int, url: String, placeholder: Int, fallback: Int, cornerRadius: Map<Corner, Float>)
    fun setMoreImagesText(text: String, cornerRadius: Map<Corner, Float>)
    fun bindClickListeners()
    fun removeMoreImagesTextView()
    fun setImageViewCount(count: Int)
    /**
     * Satisfied by View's own requestLayout in the implementing view.
     */
    fun requestLayout()
}
