package com.ebay.app.search.refine.adapters.viewHolders.presenters

import android.text.TextUtils
import com.ebay.app.search.refine.models.RefineDrawerLabelRow

/**
 * A helper (logic-only, no view interaction) for binding label rows.
 */
internal class DrawerLabelPresenter(private val view: LabelView) {
    fun bind(data: RefineDrawerLabelRow) {
        // Render the new data
        view.setTitle(data.label)

        // Handle the subtitle
        if (!TextUtils.isEmpty(data.value)) {
            // The count is only set together with a non-empty value, and clearSubtitle leaves any
            // earlier count text untouched.
            view.setSubtitle(data.value)
            view.setCountText(data.valueSuffix)
        } else {
            view.clearSubtitle()
        }

        // Handle the badge state.
        if (data.expanded) {
            view.showBadge()
        } else{
            view.hideBadge()
        }
    }

    internal interface LabelView {
        fun setTitle(label: String)
        fun setSubtitle(value: String)
        fun clearSubtitle()
        fun setCountText(value: String)
        fun showBadge()
        fun hideBadge()
    }
}
