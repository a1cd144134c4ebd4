/*
 * Shows an expandable attribute row from a RefineDrawerLabelRow. bind hands the row to
 * DrawerLabelPresenter, and the presenter calls back through the LabelView methods to set the
 * title, the optional subtitle, the count text and the expanded-state icon rotation. Clicks go to
 * the base class's clickListener.
 */
package com.ebay.app.search.refine.adapters.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.search.refine.adapters.viewHolders.presenters.DrawerLabelPresenter
import com.ebay.app.search.refine.models.RefineDrawerLabelRow
import com.ebay.app.search.refine.models.RefineDrawerRow

class ExpandableAttributeViewHolder(itemView: View) : RefineViewHolder(itemView), DrawerLabelPresenter.LabelView {

    override fun bind(data: RefineDrawerRow) {
        // The cast throws ClassCastException for any other row type, before the base class binds
        // anything.
        val typedData = data as RefineDrawerLabelRow
        super.bind(data)
        delegate.bind(typedData)
        itemView.setOnClickListener(clickListener)
    }

    override fun showBadge() {
        // The rotation target is absolute, so repeated showBadge calls leave the icon at -180
        // degrees rather than turning it further.
        expandedStateImageView.animate().rotation(-180F).start()
    }

    override fun hideBadge() {
        expandedStateImageView.animate().rotation(0F).start()
    }

    override fun setCountText(text: String) {
        valueSuffix.text = text
    }

    /**
     * Set the title of the row.
     *
     * @param text the title of the row
     */
    override fun setTitle(text: String) {
        label.text = text
    }

    /**
     * Set the subtitle of the row.
     *
     * @param text the subtitle of the row
     */
    override fun setSubtitle(text: String) {
        searchAttrLinearLayout.visibility = View.VISIBLE
        value.text = text
        // The title shrinks to 12sp while a subtitle is shown, and clearSubtitle restores it to
        // 16sp.
        label.textSize = 12F
    }

    /**
     * Hide the subtitle.
     */
    override fun clearSubtitle() {
        searchAttrLinearLayout.visibility = View.GONE
        label.textSize = 16F
    }

    private var delegate = DrawerLabelPresenter(this)

    /**
     * The !! turns a missing view id into a NullPointerException on first access.
     */
    private val label by lazy { itemView.findViewById<TextView>(R.id.label)!! }
    private val value by lazy { itemView.findViewById<TextView>(R.id.value)!! }
    private val valueSuffix by lazy { itemView.findViewById<TextView>(R.id.value_suffix)!! }
    private val searchAttrLinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.search_attr_linear_layout)!! }
    private val expandedStateImageView by lazy { itemView.findViewById<ImageView>(R.id.expanded_state_icon)!! }
}
