/*
 * Shows a list of image URLs in a swipeable pager with a toolbar, starting at a chosen image.
 * Callers build the launch Intent through the companion, which stores the URL list and start index
 * as extras. onCreate reads them back, gives the URLs to a FullScreenImagePagerAdapter, jumps to
 * the index and links a circle indicator that is visible only when there is more than one image.
 * The toolbar's home button finishes the activity.
 */
package com.belrevex.messageBox

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.belrevex.messageBox.extensions.changeVisibility
import com.belrevex.messageBox.extensions.ignoreResult
import com.belrevex.messageBox.layouts.ToolbarPagerLayout
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setContentView

/**
 * Activity for viewing a list of images in full screen
 */
class FullScreenImageActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context, imageUrls: List<String>, initialImageIndex: Int) {
            context.startActivity(createIntent(context, imageUrls, initialImageIndex))
        }

        fun createIntent(context: Context,
                         imageUrls: List<String>,
                         initialImageIndex: Int): Intent = context.intentFor<FullScreenImageActivity>()
                .apply {
                    putImageUrls(imageUrls)
                    putInitialImageIndex(initialImageIndex)
                }

        /**
         * A missing extra gives an empty list, so the pager then has no pages instead of failing.
         */
        private fun Intent.readImageUrls(): List<String> = this
                .getStringArrayListExtra(IMAGES)
                ?: emptyList()

        private fun Intent.putImageUrls(value: List<String>) {
            // The list is copied into an ArrayList because putStringArrayListExtra accepts only
            // that type.
            this
                    .putStringArrayListExtra(IMAGES, ArrayList(value))
                    .ignoreResult()
        }

        /**
         * Defaults to 0, the first image, when the extra is absent.
         */
        private fun Intent.readInitialImageIndex(): Int = this
                .getIntExtra(INITIAL_IMAGE_INDEX, 0)

        private fun Intent.putInitialImageIndex(value: Int) {
            this
                    .putExtra(INITIAL_IMAGE_INDEX, value)
                    .ignoreResult()
        }

        private const val IMAGES = "images"
        private const val INITIAL_IMAGE_INDEX = "initial_image_index"
    }

    private val layout = ToolbarPagerLayout()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layout.setContentView(this)
        layout.viewPager.adapter = FullScreenImagePagerAdapter(this, intent.readImageUrls())
        // Passing false skips the scroll animation, so the activity opens directly on the
        // requested image.
        layout.viewPager.setCurrentItem(intent.readInitialImageIndex(), false)
        layout.circleIndicator.setViewPager(layout.viewPager)
        layout.circleIndicator.changeVisibility(intent.readImageUrls().size > 1)
        setupToolbar()
    }

    private fun setupToolbar() {
        setSupportActionBar(layout.toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
