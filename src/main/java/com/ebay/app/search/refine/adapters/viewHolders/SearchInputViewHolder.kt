/*
 * Base holder for rows that contain an edit text, which a subclass supplies through getEditText.
 * When getEditText returns null, nothing here acts. bind and onAttach install a focus listener
 * that posts RefineDrawerRowTextFieldFocusedEvent. They also resubscribe to text changes debounced
 * by 200 ms on the main thread. Each text that passes isValid is posted as
 * RefineDrawerRowTextChangedEvent with the adapter position. onDetach undoes this: it drops the
 * listener, hides the keyboard if the field has focus, and disposes the subscription.
 */
package com.ebay.app.search.refine.adapters.viewHolders

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.ebay.app.search.refine.events.RefineDrawerRowTextChangedEvent
import com.ebay.app.search.refine.events.RefineDrawerRowTextFieldFocusedEvent
import com.ebay.app.search.refine.models.RefineDrawerRow
import com.ebay.core.logging.Logger
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

abstract class SearchInputViewHolder(itemView: View) : RefineViewHolder(itemView) {

    /**
     * Holds the single live text subscription. observeTextChanges replaces it each time it runs.
     */
    private var disposable: Disposable? = null

    override fun bind(data: RefineDrawerRow) {
        super.bind(data)
        getEditText()?.onFocusChangeListener = focusListener
        observeTextChanges()
    }

    override fun onAttach() {
        super.onAttach()
        // Restores the listener and the subscription that onDetach removed, so a reattached row
        // reports changes again.
        getEditText()?.onFocusChangeListener = focusListener
        observeTextChanges()
    }

    override fun onDetach() {
        super.onDetach()
        getEditText()?.onFocusChangeListener = null

        val editText = getEditText()
        // The keyboard is hidden only when this field holds focus, so detaching an unfocused row
        // leaves another field's keyboard open.
        if (editText != null && editText.hasFocus()) {
            val inputMethodManager = getEditText()?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager?.hideSoftInputFromWindow(getEditText()?.windowToken, 0)
        }
        // The field is not reset to null, and disposing an already disposed Disposable has no
        // effect.
        disposable?.dispose()
    }

    /**
     * By default every text is accepted.
     */
    protected open fun isValid(text: String): Boolean = true

    private val focusListener = View.OnFocusChangeListener { _, isFocused ->
        if (isFocused) {
            // The position is read when focus arrives, and it can be RecyclerView.NO_POSITION
            // while a layout update is pending.
            EventBus.getDefault().post(RefineDrawerRowTextFieldFocusedEvent(adapterPosition))
        }
    }

    /**
     * The default null turns off every edit-text behavior in this class.
     */
    protected open fun getEditText(): EditText? = null

    private fun dispatchTextChanged(text: String) {
        Logger.debug(TAG, "TextChanged")
        if (isValid(text)) {
            EventBus.getDefault().post(RefineDrawerRowTextChangedEvent(adapterPosition, text))
        }
    }

    /**
     * Moves the cursor to the end and (re)subscribes to debounced text changes of the edit text.
     */
    private fun observeTextChanges() {
        getEditText()?.let { editText ->
            moveCursorToEnd(editText)
            // Disposing first keeps bind followed by onAttach from leaving two subscriptions that
            // post each change twice.
            disposable?.dispose()
            // The debounce means typing "a" then "b" within 200 ms emits only "ab", once.
            disposable = RxTextView.textChangeEvents(editText)
                    .debounce(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .map { textChangeEvent -> textChangeEvent.view().text }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe { dispatchTextChanged(it?.toString() ?: "") }
        }
    }

    private fun moveCursorToEnd(editText: EditText) {
        // This assumes getText is non-null and places the cursor after the last character.
        editText.setSelection(editText.text!!.length)
    }

    companion object {
        private val TAG = Logger.tagFor(SearchInputViewHolder::class.java)
    }
}
