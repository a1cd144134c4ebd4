/*
 * Builds a post-ad description editor in code with Anko: a padded white constraint layout holding
 * a label and, below it, a fixed-height nested scroll view that wraps a PostEditText. A
 * DescriptionPresenter created with this view is bound while the window is visible and unbound
 * otherwise, and it answers the validation calls. RxBinding observables over the edit text's
 * focus, text and after-text events are exposed for subscribers. The remaining setters either
 * write into postingAd from the base view or pass hints, errors, limits and selection through to
 * the edit text.
 */
package com.ebay.app.postAd.views

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.core.content.ContextCompat
import com.ebay.app.R
import com.ebay.app.common.widgets.MaterialEditText
import com.ebay.app.postAd.views.fields.DescriptionPresenter
import com.ebay.app.postAd.widgets.PostEditText
import com.ebay.app.postAd.widgets.PostEditText.Companion.postEditText
import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.view.focusChanges
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.jakewharton.rxbinding2.widget.afterTextChangeEvents
import com.jakewharton.rxbinding2.widget.textChanges
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.END
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.START
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

open class PostAdDescriptionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : PostAdBaseView(context, attrs, defStyleAttr) {

    // region View
    private lateinit var descriptionLabel: TextView
    /**
     * Assigned inside the init block, so any code that reads it must run after that block.
     */
    protected lateinit var descriptionText: PostEditText
    // endregion

    protected var presenter = DescriptionPresenter(this)

    /**
     * Property initializers and init blocks run in declaration order, so the observable fields
     * declared below this block see an assigned descriptionText; moving them above it would throw
     * UninitializedPropertyAccessException.
     */
    init {
        constraintLayout {
            setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.postad_spoke_left_padding),
                    context.resources.getDimensionPixelSize(R.dimen.postad_basic_info_description_extra_top_padding),
                    context.resources.getDimensionPixelSize(R.dimen.postad_spoke_right_padding),
                    0)
            lparams {
                width = matchParent
                height = wrapContent
            }

            backgroundResource = R.color.white

            descriptionLabel = textView {
                id = R.id.descriptionLabel
                setPadding(0, 0, 0, dip(2))

                setText(R.string.Description)
                textColorResource = R.color.post_label_views_hint_color
                textSize = 14f
                // INVISIBLE keeps the label's space in the layout, so showing it later through
                // setDescriptionVisibility does not move the text field.
                visibility = View.INVISIBLE
            }.lparams(width = matchParent, height = wrapContent)

            // This scroll view's height is fixed to the description minimum height (see its
            // lparams), so a longer description scrolls inside it instead of growing the form.
            val nestedScroll = nestedScrollView {
                id = R.id.descriptionNestedScroll

                descriptionText = postEditText {
                    id = R.id.descriptionEditText
                    isFocusableInTouchMode = true

                    setHint(R.string.Description)
                    // Caps the text at 100000 characters; typed or pasted input beyond that is cut
                    // off.
                    filters = arrayOf(InputFilter.LengthFilter(100000))
                    minHeight = resources.getDimensionPixelSize(R.dimen.postad_basic_info_description_min_height)
                    minLines = 1
                    gravity = Gravity.TOP
                    setPaddings(0, 0, 0, dip(8))
                    textSize = 16f
                    setFloatingLabel(0)
                    clearFloatingLabel()
                    // OR keeps the existing input type flags and adds automatic capitalisation at
                    // the start of sentences.
                    inputType = inputType or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    setHideErrorText(false)
                }.lparams(width = matchParent, height = wrapContent)
            }.lparams(width = matchParent, height = resources.getDimensionPixelSize(R.dimen.postad_basic_info_description_min_height))

            // Label across the top, scrollable text below it down to the bottom
            applyConstraintSet {
                descriptionLabel {
                    connect(
                            TOP to TOP of PARENT_ID,
                            START to START of PARENT_ID,
                            END to END of PARENT_ID
                    )
                }
                nestedScroll {
                    connect(
                            START to START of PARENT_ID,
                            END to END of PARENT_ID,
                            TOP to BOTTOM of descriptionLabel,
                            BOTTOM to BOTTOM of PARENT_ID
                    )
                }
            }
        }
    }

    // region Observables
    private val descriptionFocusChanges = descriptionText.focusChanges()
    private val descriptionTextChanges = descriptionText.textChanges()
    private val descriptionAfterTextChanges = descriptionText.afterTextChangeEvents()
    // endregion

    override fun onWindowVisibilityChanged(visibility: Int) {
        // Runs on every window visibility change, so bind and unbind can be called repeatedly;
        // INVISIBLE and GONE both unbind.
        if (visibility == View.VISIBLE) {
            presenter.bind()
        } else {
            presenter.unbind()
        }
    }

    // region Contract
    override fun isValid(isClassified: Boolean): Boolean {
        // Adds nothing to the base class; the overload without arguments below is the one answered
        // by the presenter.
        return super.isValid(isClassified)
    }

    override fun isValid(): Boolean {
        return presenter.isValid
    }

    override fun validate() {
        // The presenter's helper text is shown as the field's error.
        setDescriptionError(presenter.getHelperText())
    }

    override fun resetState() {
        clearDescriptionError()
    }

    override fun getFirstInvalidViewPosition(): Int {
        // The presenter's getValidationError value is returned as the position of the first
        // invalid view.
        return presenter.getValidationError()
    }
    //endregion

    // region Observables
    val descriptionFocusChangeObservable: InitialValueObservable<Boolean>
        get() = descriptionFocusChanges

    val descriptionTextChangeObservable: InitialValueObservable<CharSequence>
        get() = descriptionTextChanges

    val descriptionAfterTextChangeObservable: InitialValueObservable<TextViewAfterTextChangeEvent>
        get() = descriptionAfterTextChanges

    // endregion

    val descriptionEditable: Editable?
        get() = descriptionText.text

    fun setHelperText(helperText: String?) {
        descriptionText.setHelperText(helperText)
    }

    /**
     * Updates the ad model only; the text on screen changes only through setDescriptionText.
     */
    fun setDescription(description: String) {
        postingAd.description = description
    }

    fun setFormattedDescription(description: SpannableString) {
        postingAd.formattedDescription = description
    }

    fun setDescriptionVisibility(visibility: Int) {
        descriptionLabel.visibility = visibility
    }

    fun setDescriptionHint(hint: Int) {
        descriptionText.setHint(hint)
    }

    fun setDescriptionError(error: String?) {
        descriptionText.setError(error)
    }

    fun clearDescriptionError() {
        descriptionText.setError(null)
    }

    fun setDescriptionText(text: Spanned?) {
        // The SPANNABLE buffer type keeps the spans of the passed text so that formatting survives
        // display and later edits.
        descriptionText.setText(text, TextView.BufferType.SPANNABLE)
    }

    // Only null can be passed, so this only removes the error listener
    fun setErrorListener(listener: Nothing? = null) {
        descriptionText.setOnErrorListener(listener)
    }

    fun bindErrorColor() {
        descriptionText.setOnErrorListener(object : MaterialEditText.OnErrorListener {
            override fun onError(errorText: String?) {
                // Runs on each error callback. The label takes the edit text's error colour while
                // it is in error and otherwise goes back to the hint colour set on the label at
                // creation, so the two colours stay in sync.
                descriptionLabel.setTextColor(when(descriptionText.isError()) {
                    true -> descriptionText.getErrorColor()
                    false -> ContextCompat.getColor(context, R.color.post_label_views_hint_color)
                })
            }
        })
    }

    fun setDescriptionMaxCharacters(maxCharacters: Int) {
        // Forwarded to the edit text's own limit; the 100000-character input filter set at
        // creation still applies.
        descriptionText.setMaxCharacters(maxCharacters)
    }

    fun requestDescriptionFocus() {
        descriptionText.requestFocus()
    }

    /**
     * Android throws IndexOutOfBoundsException if index is outside the current text length, so
     * callers should pass a value from 0 to the length of descriptionEditable.
     */
    fun setSelection(index: Int) {
        descriptionText.setSelection(index)
    }
}
