/*
 * Shows a selectable option row from a RefineDrawerOptionRow. OptionRowPresenter reads the row and
 * calls back to set the title, subtitle, count and checkmark. It also picks one of three padding
 * states. A click on the row is forwarded to notifyItemClick.
 */
package com.ebay.app.search.refine.adapters.viewHolders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.utils.ToastUtils
import com.ebay.app.search.refine.adapters.viewHolders.presenters.OptionRowPresenter
import com.ebay.app.search.refine.models.RefineDrawerOptionRow
import com.ebay.app.search.refine.models.RefineDrawerRow
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip

class OptionViewHolder(itemView: View) : RefineViewHolder(itemView), OptionRowPresenter.OptionRowView {

    override fun bind(data: RefineDrawerRow) {
        val typedData = data as RefineDrawerOptionRow
        super.bind(data)
        delegate.bind(typedData)
        itemView.setOnClickListener {
            notifyItemClick()
        }
    }

    /**
     * Only forwards to the base implementation.
     */
    override fun setTitleAndDescription(contentDescription: String, title: String) {
        super.setTitleAndDescription(contentDescription, title)
    }

    override fun setTitle(text: String) {
        title.text = text
    }

    override fun setSubtitle(text: String) {
        subtitle.text = text
        subtitle.visibility = View.VISIBLE
    }

    override fun clearSubtitle() {
        subtitle.visibility = View.GONE
    }

    override fun showSelected() {
        // Selected state: the left padding comes from the no-results dimension, with 10 dp top and
        // bottom and 24 dp on the right.
        itemView.setPadding(
                itemView.context.dimen(R.dimen.refine_no_results_attribute_row_left_padding),
                itemView.context.dip(10),
                itemView.context.dip(24),
                itemView.context.dip(10)
        )
    }

    override fun showChecked() {
        // Checked state: the left padding comes from the parent-attribute dimension, with 8 dp top
        // and bottom and 16 dp on the right.
        itemView.setPadding(
                itemView.context.dimen(R.dimen.refine_parent_attribute_row_left_padding),
                itemView.context.dip(8),
                itemView.context.dip(16),
                ToastUtils.dpToPixels(8, itemView.resources)
        )
    }

    override fun showDefault() {
        // Default state: the left padding comes from the child-attribute dimension, with the same
        // 8/16/8 dp as the checked state.
        itemView.setPadding(
                itemView.context.dimen(R.dimen.refine_child_attribute_row_left_padding),
                itemView.context.dip(8),
                itemView.context.dip(16),
                itemView.context.dip(8)
        )
    }

    override fun setCountText(text: String) {
        childCount.text = text
        childCount.visibility = View.VISIBLE
    }

    override fun hideCount() {
        childCount.visibility = View.GONE
    }

    override fun showNew() {
        // showNew hides the count, and a later setCountText shows it again, so the order of the
        // presenter's calls decides which of the two stays visible.
        checkmark.visibility = View.VISIBLE
        childCount.visibility = View.GONE
    }

    override fun hideNew() {
        checkmark.visibility = View.GONE
    }

    /**
     * The presenter is created along with the holder and keeps it as its view.
     */
    private var delegate = OptionRowPresenter(this)

    private val title by lazy { itemView.findViewById<TextView>(R.id.title)!! }
    private val subtitle by lazy { itemView.findViewById<TextView>(R.id.subtitle)!! }
    private val childCount by lazy { itemView.findViewById<TextView>(R.id.child_count)!! }
    private val checkmark by lazy { itemView.findViewById<ImageView>(R.id.checkmark)!! }
}
