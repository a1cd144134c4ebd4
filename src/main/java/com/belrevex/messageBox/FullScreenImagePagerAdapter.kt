package com.belrevex.messageBox

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.belrevex.messageBox.extensions.loadImageIfNotAlreadyLoading
import com.belrevex.messageBox.layouts.ImageLayout
import org.jetbrains.anko.AnkoContext

internal class FullScreenImagePagerAdapter(private val activity: FullScreenImageActivity, private val imageUrls: List<String>) : PagerAdapter() {

    /**
     * A new context on each read, as an AnkoContext holds one view and each page creates its own.
     * The false argument keeps Anko from setting the views as the activity's content.
     */
    private val ankoContext: AnkoContext<FullScreenImageActivity>
        get() = AnkoContext.create(activity, activity, false)

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == obj
    }

    override fun getCount(): Int {
        return imageUrls.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageLayout = ImageLayout()
        val imageView: View = imageLayout.createView(ankoContext)

        imageLayout.imageView.loadImageIfNotAlreadyLoading(
            imageUrls[position]
        )
        container.addView(imageView, 0)
        // The tag lets a page be found by position, for example "page2" for the third image.
        imageView.tag = "page$position"

        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (obj as? View)?.let {
            container.removeView(it)
        }
    }
}
