/*
 * Shows the email, name and phone fields of the ad form and acts as the view for a
 * ContactInfoPresenter. Each field has a text watcher that makes the presenter re-read that field
 * and then tells the optional DataChangeListener. The presenter writes back through the overridden
 * setters, which set text, helper text, error state, input type and visibility. Validity and
 * helper queries go straight to the presenter. `removeTextWatchers` detaches the watchers and
 * clears the presenter, so later edits no longer sync.
 */
package com.ebay.app.postAd.views

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import com.ebay.app.R
import com.ebay.app.common.categories.models.CategoryPostMetadata
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.ToastUtils
import com.ebay.app.postAd.views.fields.ContactInfoPresenter
import com.ebay.app.postAd.widgets.PostEditText

/**
 * Displays the user contact info fields - email, name, phone
 */
open class ContactView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PostAdBaseView(context, attrs, defStyleAttr), ContactInfoPresenter.ContactInfoView {

    /**
     * This initializer runs before the init block, so the edit texts are not yet assigned when
     * `createPresenter` runs. Reading them there would throw UninitializedPropertyAccessException,
     * and a subclass override runs before the subclass's own fields are initialized.
     */
    val presenter: ContactInfoPresenter = createPresenter()

    lateinit var emailEditText: PostEditText
    lateinit var nameEditText: PostEditText
    lateinit var phoneEditText: PostEditText

    private var dataChangeListener: DataChangeListener? = null

    /**
     * When any of the text on the editboxes within this view changes,
     * we alert the listener so it may take neccessary actions.
     */
    private val emailWatcher = object : EmptyTextWatcher() {
        // `onTextChanged` also fires on programmatic `setText`, including the `emailText` setter
        // below. Text pushed by the presenter therefore also syncs back and notifies the listener.
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            presenter.syncEmail()
            notifyDataChanged()
        }
    }

    private val phoneWatcher = object : EmptyTextWatcher() {
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            presenter.syncPhone()
            notifyDataChanged()
        }
    }

    private val nameWatcher = object : EmptyTextWatcher() {
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            presenter.syncName()
            notifyDataChanged()
        }
    }

    /**
     * The view is open so a subclass can supply a different presenter, for example a subclass of
     * ContactInfoPresenter.
     */
    open fun createPresenter() = ContactInfoPresenter(view = this)

    init {
        inflate(context, R.layout.post_ad_universal_contact, this)
        // The `!!` makes construction fail at once if the inflated layout lacks any of the three
        // ids.
        emailEditText = findViewById(R.id.universal_contact_email)!!
        nameEditText = findViewById(R.id.universal_contact_name)!!
        phoneEditText = findViewById(R.id.universal_contact_phone)!!

        phoneEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_PREVIOUS)
        phoneEditText.inputType = InputType.TYPE_CLASS_PHONE

        val appConfig = DefaultAppConfig.getInstance()
        // Limits typed phone input to the characters the app config allows.
        phoneEditText.keyListener = DigitsKeyListener.getInstance(appConfig.getPhoneNumberAllowedCharacters())
        // Watchers are attached only after setup, so the configuration above does not trigger
        // presenter syncs.
        emailEditText.addTextChangedListener(emailWatcher)
        nameEditText.addTextChangedListener(nameWatcher)
        phoneEditText.addTextChangedListener(phoneWatcher)
    }

    fun populateForm(postingAd: Ad, metadata: CategoryPostMetadata, isDirectChatsEnabled: Boolean) =
            presenter.bindAd(postingAd, metadata, isDirectChatsEnabled)

    fun setDataChangeListener(listener: DataChangeListener?) {
        this.dataChangeListener = listener
    }

    /**
     * Removes the exact watcher instances added in init; other instances would not be removed.
     */
    fun removeTextWatchers() {
        emailEditText.removeTextChangedListener(emailWatcher)
        nameEditText.removeTextChangedListener(nameWatcher)
        phoneEditText.removeTextChangedListener(phoneWatcher)
        presenter.clear()
    }

    override fun isValid() = presenter.isValid

    override fun hideHelpers() = presenter.hideHelpers()

    override fun getFirstInvalidViewPosition() = presenter.findFirstInvalidField()

    fun resetValidation() = presenter.refreshAll()

    override fun updateHelpers() = presenter.updateHelpers()

    /**
     * This only makes a tap on the email field show the keyboard; it displays no other prompt.
     */
    override fun showEmailLoginPrompt() {
        emailEditText.setOnClickListener { ToastUtils.showKeyboard(emailEditText) }
    }

    override fun setEmailInputType(inputType: Int) {
        emailEditText.inputType = inputType
    }

    override fun setPhoneHelperText(stringResId: Int) {
        phoneEditText.setHelperText(context.getString(stringResId))
    }

    override fun setHelperTextAlwaysShown(alwaysShown: Boolean) = phoneEditText.setHelperTextAlwaysShown(alwaysShown)

    override fun setNameHelperText(stringResId: Int) {
        nameEditText.setHelperText(context.getString(stringResId))
    }

    override fun showPhoneOptional() {
        // GONE also removes the field from the layout, not just from sight.
        phoneEditText.visibility = GONE
    }

    override fun hideNameField() {
        nameEditText.visibility = GONE
    }

    override fun setNameValid(isValid: Boolean) {
        nameEditText.error = getRequiredErrorMessage(isValid)
    }

    override fun setPhoneValid(isValid: Boolean) {
        phoneEditText.error = getRequiredErrorMessage(isValid)
    }

    override fun setEmailValid(isValid: Boolean) {
        emailEditText.error = getRequiredErrorMessage(isValid)
    }

    /**
     * Returning null clears any error shown on the field. For example, `setNameValid(false)` shows
     * the Required string, and `setNameValid(true)` removes it.
     */
    private fun getRequiredErrorMessage(isValid: Boolean): String? {
        return if (isValid) {
            null
        } else {
            context.getString(R.string.Required)
        }
    }

    override var emailText: String
        get() = emailEditText.text.toString()
        set(email) = emailEditText.setText(email)
    override var phoneText: String
        get() = phoneEditText.text.toString()
        set(text) = phoneEditText.setText(text)
    override var nameText: String
        get() = nameEditText.text.toString()
        set(text) = nameEditText.setText(text)

    open fun notifyDataChanged() {
        dataChangeListener?.onDataChanged()
    }

    interface DataChangeListener {
        fun onDataChanged()
    }

    /**
     * This has no-op implementations so each watcher above overrides only `onTextChanged`.
     */
    open class EmptyTextWatcher : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {}
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
    }
}
