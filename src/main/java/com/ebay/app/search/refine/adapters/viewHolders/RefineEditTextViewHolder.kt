/*
 * Binds a refine-drawer text-entry row to a MaterialEditText. bind casts the row, then sets the
 * accessibility description, hint, current value and input type. It then hands the row to
 * TextEntryPresenter, which calls back into this holder to set the left padding and the keyboard
 * action. updateText refreshes only the text and keeps the hint, input type, padding and action
 * from the last bind.
 */
package com.ebay.app.search.refine.adapters.viewHolders

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.ebay.app.R
import com.ebay.app.common.widgets.MaterialEditText
import com.ebay.app.search.refine.adapters.viewHolders.presenters.TextEntryPresenter
import com.ebay.app.search.refine.models.RefineDrawerRow
import com.ebay.app.search.refine.models.RefineDrawerTextEntryRow
import org.jetbrains.anko.dimen
import org.jetbrains.anko.leftPadding

/**
 * The view holder for a text entry that takes in a string.
 */
internal class RefineEditTextViewHolder(itemView: View) : SearchInputViewHolder(itemView), TextEntryPresenter.TextEntryView {
    /**
     * Looked up on first use and cached for the holder's lifetime; the !! makes a layout without
     * R.id.edit_text fail at that first access.
     */
    private val editText by lazy<MaterialEditText> {
        itemView.findViewById<MaterialEditText>(R.id.edit_text)!!
    }
    private val textPresenter: TextEntryPresenter = TextEntryPresenter(this)

    override fun bind(data: RefineDrawerRow) {
        // Any row that is not a RefineDrawerTextEntryRow throws ClassCastException here.
        data as RefineDrawerTextEntryRow
        super.bind(data)
        setTitleAndDescription(data.contentDescription, data.label)
        editText.hint = data.label
        editText.setText(data.value)
        editText.inputType = data.inputType
        textPresenter.bind(data)
    }

    fun updateText(data: RefineDrawerRow) {
        data as RefineDrawerTextEntryRow
        // Only the text is reset, so this suits a holder already bound to this row.
        editText.setText(data.value)
    }

    override fun showClearIcon() {
        // The last text field in the selection gets the Done action, while other fields get Next
        // through setImeNext.
        editText.imeOptions = EditorInfo.IME_ACTION_DONE
    }

    override fun setImeNext() {
        editText.imeOptions = EditorInfo.IME_ACTION_NEXT
    }

    override fun setParentPadding() {
        itemView.leftPadding = itemView.context.dimen(R.dimen.refine_parent_attribute_row_left_padding)
    }

    override fun setChildPadding() {
        itemView.leftPadding = itemView.context.dimen(R.dimen.refine_child_attribute_row_left_padding)
    }

    override fun getEditText(): EditText = editText
}
