/*
 * Drives the description field of the posting form. bind registers on the EventBus and subscribes
 * to the view's focus, text and after-text observables. unbind undoes this, so the two calls are
 * meant to be paired. Edits are saved into the posting ad through the view. AdUpdatedEvent reloads
 * the text from the ad, and PriceTypeSelectedEvent applies category metadata to the length
 * validator and marks the description as accepted.
 */
package com.ebay.app.postAd.views.fields

import android.content.res.Resources
import android.text.SpannableString
import android.view.View
import com.ebay.app.R
import com.ebay.app.common.categories.models.CategoryPostMetadata
import com.ebay.app.postAd.events.PriceEditingEvent
import com.ebay.app.postAd.events.PriceTypeSelectedEvent
import com.ebay.app.postAd.events.AdUpdatedEvent
import com.ebay.app.postAd.events.DescriptionFocusLostEvent
import com.ebay.app.postAd.events.DescriptionTypingStartedEvent
import com.ebay.app.postAd.utils.DescriptionLengthValidator
import com.ebay.app.postAd.views.PostAdDescriptionView
import io.reactivex.rxkotlin.addTo
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class DescriptionPresenter(
    private val descriptionView: PostAdDescriptionView,
    private val resources: Resources = descriptionView.resources,
    private val eventBus: EventBus = EventBus.getDefault(),
    private val descriptionValidator: DescriptionLengthValidator = DescriptionLengthValidator()
) {

    /**
     * Holds the subscriptions made in bind; unbind uses clear rather than dispose, so the same
     * container can take new subscriptions on a later bind.
     */
    private val disposables = CompositeDisposable()

    /**
     * When true, the next refreshDescription moves the cursor to the end, requests focus and
     * resets the flag.
     */
    private var cursorPending: Boolean = false
    /**
     * Set only by PriceTypeSelectedEvent, so isValid stays false before that even when the length
     * rule passes.
     */
    private var descriptionAccepted: Boolean = false

    open fun bind() {
        eventBus.register(this)
        descriptionView.bindErrorColor()
        // The filter keeps only focus-lost emissions; each one posts DescriptionFocusLostEvent and
        // moves the cursor back to the start.
        descriptionView.descriptionFocusChangeObservable
            .filter { !it }
            .subscribe {
                publishAdEvent()
                descriptionView.setSelection(0)
            }.addTo(disposables)
        descriptionView.descriptionTextChangeObservable
            .subscribe {
                // Fires whenever the text becomes exactly one character long, for example on the
                // first typed letter or when deleting "ab" down to "a".
                if (it.length == 1) {
                    publishClearRequest()
                }
                descriptionView.setDescriptionVisibility(if (it.isEmpty()) View.INVISIBLE else View.VISIBLE)
            }.addTo(disposables)

        // skipInitialValue drops the value emitted on subscription, so binding alone neither saves
        // the description nor marks data as changed.
        descriptionView.descriptionAfterTextChangeObservable
            .skipInitialValue()
            .subscribe { onDescriptionChanged() }
            .addTo(disposables)
    }

    /**
     * The view is validated before the subscriptions are cleared.
     */
    fun unbind() {
        eventBus.unregister(this)
        descriptionView.validate()
        disposables.clear()
    }

    private fun publishAdEvent() {
        eventBus.post(DescriptionFocusLostEvent())
    }

    private fun publishClearRequest() {
        eventBus.post(DescriptionTypingStartedEvent())
    }

    val isValid: Boolean
        get() = isDescriptionValid() && descriptionAccepted

    /**
     * Uses -1 for valid and 0 for invalid, matching the index style of findFirstInvalidField.
     */
    fun getValidationError(): Int = if (isDescriptionValid()) -1 else 0

    private fun isDescriptionValid(): Boolean {
        val description = descriptionView.descriptionEditable?.toString() ?: ""
        return descriptionValidator.isDescriptionValid(description)
    }

    /**
     * Priority 1 puts this handler ahead of default-priority subscribers for the same event. It
     * reloads the text, posts a PriceEditingEvent with the ad's category id, and clears the
     * data-changed flag, so the reload does not count as a user edit.
     */
    @Subscribe(priority = 1)
    fun onEvent(event: AdUpdatedEvent) {
        refreshDescription()
        EventBus.getDefault().post(PriceEditingEvent(descriptionView.postingAd.categoryId, false, true))
        descriptionView.setDataChanged(false)
    }

    @Subscribe(priority = 1)
    fun onEvent(event: PriceTypeSelectedEvent) {
        descriptionAccepted = true
        applyMetadata(event.metadata)
    }

    private fun refreshDescription() {
        // The formatted text is used only when the plain description is non-null; otherwise the
        // view gets null.
        val description = if (descriptionView.postingAd.description != null) descriptionView.postingAd.formattedDescription else null
        descriptionView.setDescriptionText(description)
        if (cursorPending) {
            descriptionView.setSelection(descriptionView.descriptionEditable?.length ?: 0)
            descriptionView.requestDescriptionFocus()
            cursorPending = false
        }
    }

    protected fun applyMetadata(metadata: CategoryPostMetadata?) {
        updateHelperAndLimit(metadata)
        descriptionView.setDataChanged(false)
    }

    /**
     * Null metadata keeps whatever the validator already had; a maxLength of 0 or below leaves the
     * view's character limit unchanged.
     */
    private fun updateHelperAndLimit(metadata: CategoryPostMetadata?) {
        if (metadata != null) {
            descriptionValidator.setMetadata(metadata)
        }

        val maxLength = descriptionValidator.maxLength

        descriptionView.setHelperText(getHelperText())

        if (maxLength > 0) {
            descriptionView.setDescriptionMaxCharacters(maxLength)
        }
        descriptionView.setDescriptionHint(R.string.Description)
    }

    fun getHelperText(): String? {
        return descriptionValidator.getLengthRequirementMessage(resources)
    }

    /**
     * Stores a spannable copy that keeps the text formatting, plus the plain string, then
     * refreshes the display.
     */
    private fun saveDescription() {
        descriptionView.setFormattedDescription(SpannableString(descriptionView.descriptionEditable))

        val description = descriptionView.descriptionEditable?.toString() ?: ""
        descriptionView.setDescription(description)
        descriptionView.refreshDisplay()
    }

    private fun onDescriptionChanged() {
        saveDescription()
        descriptionView.setDataChanged(true)
    }
}
