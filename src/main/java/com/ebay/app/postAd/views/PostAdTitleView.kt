/*
 * The title field of the post-ad form. PostAdTitlePresenter is created after the layout is
 * inflated, and it drives the field through the setters for text, error, hint, filters, helper
 * text and length limit. It also reads the field's text and focus through the Rx observables. The
 * presenter is bound while the window is visible and unbound otherwise. The validation methods
 * inherited from PostAdBaseView all delegate to the presenter.
 */
package com.ebay.app.postAd.views

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.postAd.views.fields.PostAdTitlePresenter
import com.ebay.app.postAd.widgets.PostEditText
import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.view.focusChanges
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.jakewharton.rxbinding2.widget.afterTextChangeEvents
import com.jakewharton.rxbinding2.widget.textChanges

open class PostAdTitleView @JvmOverloads constructor( context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0 ) : PostAdBaseView(context, attrs, defStyleAttr) {

    /**
     * Protected so subclasses can reach the presenter. It is assigned in init once the layout
     * exists.
     */
    protected var presenter: PostAdTitlePresenter

    /**
     * Looked up only on first access, which must come after inflate in init. The !! throws if the
     * id is missing.
     */
    private val titleEditText by lazy { findViewById<PostEditText>(R.id.titleEditText)!! }

    init {
        // Must come before any use of titleEditText, which is looked up in the inflated layout.
        inflate(context, R.layout.post_ad_title_view, this)
        presenter = PostAdTitlePresenter(this)
        titleEditText.setFloatingLabel(1)
        titleEditText.setHideErrorText(false)
    }

    /**
     * Gives an empty string when the field has no editable text.
     */
    val title: String
        get() = titleEditText.editableText?.toString() ?: ""

    private val titleText: PostEditText
        get() = titleEditText

    /**
     * Each read creates a new observable, which emits the current text on subscription and then
     * every change.
     */
    val titleTextChangeObservable: InitialValueObservable<CharSequence>
        get() = titleText.textChanges()

    val titleFocusChangeObservable: InitialValueObservable<Boolean>
        get() = titleText.focusChanges()

    val titleAfterTextChangeObservable: InitialValueObservable<TextViewAfterTextChangeEvent>
        get() = titleText.afterTextChangeEvents()

    /**
     * Becoming VISIBLE binds the presenter. Any other value, INVISIBLE or GONE, unbinds it.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) {
            presenter.bind()
        } else {
            presenter.unbind()
        }
    }

    override fun isValid(): Boolean {
        return presenter.isValid()
    }

    override fun validate() {
        presenter.updateTitleError()
    }

    override fun resetState() {
        presenter.clearTitleError()
    }

    override fun getFirstInvalidViewPosition(): Int {
        return presenter.getValidationState()
    }

    /**
     * Writes the title into the ad itself. The edit text is not updated.
     */
    fun setPostingAdTitle(title: String) {
        postingAd.title = title
    }

    fun setTitleText(text: CharSequence, type: TextView.BufferType) {
        titleText.setText(text, type)
    }

    fun setTitleError(errorMessage: String?) {
        titleText.error = errorMessage
    }

    fun setTitleMaxCharacters(maxCharacters: Int) {
        titleText.setMaxCharacters(maxCharacters)
    }

    /**
     * TextView replaces its whole filter set with this array, so any filters set earlier are
     * dropped.
     */
    fun setTitleFilters(filters: Array<InputFilter>) {
        titleText.filters = filters
    }

    fun setTitleHint(titleHint: String) {
        titleText.hint = titleHint
    }

    fun setTitleHelperText(helperText: String?) {
        titleText.setHelperText(helperText)
    }

    override fun setEnabledState(enabled: Boolean): Boolean {
        return super.setEnabledState(enabled)
    }

}
