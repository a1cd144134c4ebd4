package com.ebay.app.common.adDetails.pager

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ebay.app.R

/**
 * Simple [PagerItem] implementation which puts an icon (or other placeholder) on a solid background.
 */
class PlaceholderItem(private val image: Int, private val backgroundColor: Int = -1) : PagerItem {

    override fun createView(position: Int, container: ViewGroup, clickListener: View.OnClickListener?): View {
        val newImageView = ImageView(container.context)
        // -1 means no background color was given
        if (backgroundColor != -1) {
            // Colors the pager container itself, not this view, and nothing here resets it
            // afterwards.
            container.setBackgroundColor(backgroundColor)
        }
        newImageView.setBackgroundResource(R.color.windowBackground)
        // Scaling both axes by 0.6 leaves 0.36 of the area.
        newImageView.scaleX = 0.6f  // Scale down to ~1/3 of the pager size
        newImageView.scaleY = 0.6f
        newImageView.setImageResource(image)
        return newImageView
    }
}
