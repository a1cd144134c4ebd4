/*
 * Keeps the contact part of the ad posting form (email, phone, poster name) in step between a
 * ContactInfoView, the Ad being posted and the user's stored ContactInformation. bindAd fills the
 * view from the ad, the login state and the stored contact info, then remembers the ad and
 * metadata. The sync methods later copy the view's text back onto that ad and onto contactInfo.
 * The validation members build a PostAdValidator from the remembered metadata, so they are meant
 * to run after bindAd; clear forgets the ad and metadata again.
 */
package com.ebay.app.postAd.views.fields

import android.text.InputType
import androidx.annotation.StringRes
import com.ebay.app.R
import com.ebay.app.common.categories.models.CategoryPostMetadata
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.postAd.config.DefaultPostConfig
import com.ebay.app.postAd.utils.PostAdValidator
import com.ebay.app.userAccount.ContactInformation
import com.ebay.app.userAccount.UserManager

open class ContactInfoPresenter(
    private val view: ContactInfoView,
    private val postConfig: DefaultPostConfig = DefaultPostConfig.get(),
    private val contactInfo: ContactInformation = UserManager.getInstance().contactInformation,
    private val userManager: UserManager = UserManager.getInstance()
) {

    interface ContactInfoView {
        fun setNameValid(isValid: Boolean)
        fun setPhoneValid(isValid: Boolean)
        fun setEmailValid(isValid: Boolean)

        fun showEmailLoginPrompt()
        fun showPhoneOptional()
        fun hideNameField()
        fun setNameHelperText(@StringRes helperText: Int)
        fun setPhoneHelperText(@StringRes helperText: Int)
        fun setEmailInputType(inputType: Int)
        fun setHelperTextAlwaysShown(alwaysShown: Boolean)

        var nameText: String
            get
            set

        var phoneText: String
            get
            set

        var emailText: String
            get
            set
    }

    private var ad: Ad? = null
    private var metadata: CategoryPostMetadata? = null

    /**
     * The setup steps get the ad and metadata as arguments because the fields are only assigned
     * after them.
     */
    open fun bindAd(postingAd: Ad, metadata: CategoryPostMetadata, isEditing: Boolean) {
        setupEmail(postingAd)
        setupPhone(postingAd, metadata, isEditing)
        setupName(postingAd, metadata)

        this.ad = postingAd
        this.metadata = metadata
    }

    fun refreshAll() {
        syncEmail()
        syncPhone()
        syncName()
    }

    /**
     * Returns 0 for email, 1 for phone, 2 for name and -1 when all pass; the checks run in that
     * order, so with a valid email and both phone and name invalid the result is 1.
     */
    fun findFirstInvalidField(): Int {
        val validator = PostAdValidator(metadata)
        return when {
            !validator.isEmailValid(view.emailText) -> 0
            !validator.isPhoneNumberValid(view.phoneText) -> 1
            !validator.isPosterNameValid(view.nameText) -> 2
            else -> -1
        }
    }

    /**
     * The typed text goes to both contactInfo and the ad's userEmail, while posterEmail always
     * takes the logged-in username whatever was typed.
     */
    open fun syncEmail() {
        contactInfo.email = view.emailText
        ad?.userEmail = view.emailText
        ad?.posterEmail = getLoggedInEmail()
    }

    open fun syncPhone() {
        // With phone optional in postConfig, the typed phone is never copied onto the ad.
        if (postConfig.isPhoneOptional) return
        ad?.phoneNumber = view.phoneText
    }

    fun syncName() {
        contactInfo.name = view.nameText
        ad?.posterContactName = view.nameText
    }

    /**
     * A guest gets the login prompt and an editable email-address input type; a logged-in user's
     * username is written to the ad and view, and TYPE_NULL stops it being typed over.
     */
    private fun setupEmail(ad: Ad) {
        if (!userManager.isLoggedIn) {
            view.showEmailLoginPrompt()
            view.setEmailInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        } else {
            ad.userEmail = userManager.loggedInUsername
            view.emailText = getLoggedInEmail()
            view.setEmailInputType(InputType.TYPE_NULL)
        }
    }

    open fun getLoggedInEmail(): String = userManager.loggedInUsername

    private fun setupPhone(ad: Ad, metadata: CategoryPostMetadata, isEditing: Boolean) {
        if (postConfig.isPhoneOptional) {
            view.showPhoneOptional()
        }

        // Only the exact metadata value "optional" adds the helper text, and postConfig decides
        // whether it stays visible.
        if (metadata.phoneSupported == "optional") {
            view.setPhoneHelperText(R.string.Optional)
            if (postConfig.isHelperAlwaysShown) {
                view.setHelperTextAlwaysShown(true)
            }
        }

        // prefill phone number from the ad, falling back to the contact information when not editing
        var phoneNumber = if (isEditing || !ad.phoneNumber.isNullOrEmpty()) ad.phoneNumber else null
        // When editing, an ad without a phone keeps null and the view shows an empty string; when
        // not editing, an empty ad phone was turned into null above, so the stored contact phone
        // replaces it and is written back to the ad.
        if (phoneNumber == null && !isEditing) {
            phoneNumber = contactInfo.phoneNumber
            ad.phoneNumber = phoneNumber
        }

        view.phoneText = phoneNumber ?: ""
    }

    private fun setupName(ad: Ad, metadata: CategoryPostMetadata) {
        // A null or "unsupported" value hides the name field, "optional" only adds helper text,
        // and any other value leaves the field as it is.
        when (metadata.posterContactNameSupported) {
            "unsupported", null -> view.hideNameField()
            "optional" -> view.setNameHelperText(R.string.Optional)
        }

        val userName = contactInfo.name
        val posterName = ad.posterContactName
        // A name already on the ad wins; a null or empty one is replaced by the stored contact
        // name, which is also written onto the ad.
        if (posterName.isNullOrEmpty()) {
            ad.posterContactName = userName
            view.nameText = userName
        } else {
            view.nameText = posterName
        }
    }

    /**
     * True only when all three fields pass; it gives no position, unlike findFirstInvalidField.
     */
    val isValid: Boolean
        get() {
            val validator = PostAdValidator(metadata)
            return validator.isEmailValid(view.emailText) && validator.isPhoneNumberValid(view.phoneText) && validator.isPosterNameValid(view.nameText)
        }

    open fun updateHelpers() {
        val validator = PostAdValidator(metadata)
        view.setEmailValid(validator.isEmailValid(view.emailText))
        view.setPhoneValid(validator.isPhoneNumberValid(view.phoneText))
        view.setNameValid(validator.isPosterNameValid(view.nameText))
    }

    /**
     * Passes false to every validity setter, whatever the current text is.
     */
    fun hideHelpers() {
        view.setNameValid(false)
        view.setPhoneValid(false)
        view.setEmailValid(false)
    }

    /**
     * Afterwards the sync methods still write contactInfo but skip the ad, and validators are
     * built with null metadata.
     */
    fun clear() {
        ad = null
        metadata = null
    }
}
