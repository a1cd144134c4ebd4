/*
 * Shows the keyword quick-filter text field. Text watching, focus events and cleanup come from
 * SearchInputViewHolder. This class supplies the edit text and answers isValid through
 * QuickFilterPresenter. The presenter in turn toggles the clear icon and the extra button through
 * the QuickFilterView callbacks.
 */
package com.ebay.app.search.refine.adapters.viewHolders

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.ebay.app.R
import com.ebay.app.common.utils.ToastUtils
import com.ebay.app.common.widgets.MaterialEditText
import com.ebay.app.search.refine.adapters.viewHolders.presenters.QuickFilterPresenter
import com.ebay.app.search.refine.models.RefineDrawerQuickFilterRow
import com.ebay.app.search.refine.models.RefineDrawerRow

class KeywordSearchViewHolder(itemView: View) : SearchInputViewHolder(itemView), QuickFilterPresenter.QuickFilterView {

    override fun bind(data: RefineDrawerRow) {
        val typedData = data as RefineDrawerQuickFilterRow
        // super.bind starts the debounced text observation, so the setText below can reach
        // dispatchTextChanged about 200 ms later.
        super.bind(data)
        editText.hint = typedData.hint
        editText.setText(typedData.text)
        editText.setCompoundDrawablesWithIntrinsicBounds( ToastUtils.drawableFor(R.drawable.ic_edittext_search,R.color.textHintLightBackground) , null, null, null)
        // The 5 dp gap is converted to pixels for the current screen density.
        editText.compoundDrawablePadding = ToastUtils.dpToPx(itemView.context, compoundPadding)
        editText.imeOptions = EditorInfo.IME_ACTION_DONE
        editText.contentDescription = typedData.contentDescription
        // Clearing the field goes through the normal text-change path, so the presenter and the
        // event bus both see the empty string.
        closeButton.setOnClickListener {
            editText.setText("")
        }
        extraButton.setOnClickListener(extraButtonClickListener)
        // The presenter gets the text as it is now displayed, or "" when the text is null.
        delegate.bind(editText.text?.toString() ?: "", typedData)
    }

    /**
     * The presenter's answer decides whether the base class posts a
     * RefineDrawerRowTextChangedEvent for this text.
     */
    override fun isValid(text: String) =
            delegate.onTextChanged(text)

    override fun showClearIcon() {
        closeButton.visibility = View.VISIBLE
    }

    override fun hideClearIcon() {
        closeButton.visibility = View.GONE
    }

    override fun showPlaceholder() {
        extraButton.visibility = View.VISIBLE
    }

    override fun showValue() {
        extraButton.visibility = View.GONE
    }

    override fun getEditText(): EditText = editText


    private val extraButtonClickListener = View.OnClickListener {
        notifyItemExtraIconClick()
    }

    private val compoundPadding = 5

    private var delegate = QuickFilterPresenter(this)

    private val editText by lazy { itemView.findViewById<MaterialEditText>(R.id.edit_text)!! }
    private val closeButton by lazy { itemView.findViewById<ImageView>(R.id.close_button)!! }
    private val extraButton by lazy { itemView.findViewById<ImageView>(R.id.extra_button)!! }
}
