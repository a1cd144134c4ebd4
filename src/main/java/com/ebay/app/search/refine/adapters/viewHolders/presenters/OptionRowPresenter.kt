package com.ebay.app.search.refine.adapters.viewHolders.presenters

import android.text.TextUtils
import com.ebay.app.search.refine.models.RefineDrawerOptionRow
import java.text.NumberFormat

/**
 * The logic-only, no view interaction components of the option row view holder.
 */
internal class OptionRowPresenter(private val view: OptionRowView) {
    fun bind(data: RefineDrawerOptionRow) {
        // Show the title
        view.setTitle(data.title)
        view.setTitleAndDescription(data.contentDescription,data.title)

        // Hide the subtitle if there isn't one
        if (!TextUtils.isEmpty(data.subtitle)) {
            view.setSubtitle(data.subtitle)
        } else {
            view.clearSubtitle()
        }

        // Hide the child count if there isn't a sane one
        val childText = formatCount(data.childCount)
        if (!TextUtils.isEmpty(childText)) {
            view.setCountText(childText)
        } else {
            view.hideCount()
        }

        // State.
        if (data.isNoResults) {
            view.showSelected()
        } else if (data.isParent) {
            view.showChecked()
        } else {
            view.showDefault()
        }

        // New
        if (data.checked) {
            view.showNew()
        } else {
            view.hideNew()
        }
    }

    /**
     * "1234" becomes "1,234" under an English default locale, while "0", "-3", "abc" and "" all
     * give "".
     */
    private fun formatCount(count: String): String {
        // Only if there are results!
        val size = count.toLongOrNull()
        return if (size != null && size > 0) {
            NumberFormat.getInstance().format(size)
        } else {
            ""
        }
    }

    internal interface OptionRowView {
        fun setTitle(title: String)
        fun setTitleAndDescription(contentDescription: String, title: String)
        fun setSubtitle(subtitle: String)
        fun clearSubtitle()
        fun setCountText(text: String)
        fun showSelected()
        fun showChecked()
        fun showDefault()
        fun hideCount()
        fun showNew()
        fun hideNew()
    }
}
