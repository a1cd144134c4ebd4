/*
 * Drives the title field of the ad posting form. It listens to the view's title text, after-text
 * and focus streams, writes each edited title back to the posting ad, and answers validation
 * queries. Validation uses either a unique-word minimum or character limits, as app config
 * selects, and the limits are filled in only when a PriceTypeSelectedEvent delivers category
 * metadata. bind subscribes the streams and registers on the EventBus, and unbind releases both.
 */
package com.ebay.app.postAd.views.fields

import android.content.res.Resources
import android.text.InputFilter
import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.categories.models.CategoryPostMetadata
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.postAd.config.DefaultPostConfig
import com.ebay.app.postAd.events.AdUpdatedEvent
import com.ebay.app.postAd.events.PostCategoryRequestEvent
import com.ebay.app.postAd.events.PostPhotosRequestEvent
import com.ebay.app.postAd.events.PriceTypeSelectedEvent
import com.ebay.app.postAd.repositories.CategorySuggestionsRepository
import com.ebay.app.postAd.views.PostAdTitleView
import com.ebay.core.logging.StringUtils
import io.reactivex.rxkotlin.addTo
import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class PostAdTitlePresenter(
    private val view: PostAdTitleView,
    private val resources: Resources = view.resources,
    private val appConfig: DefaultAppConfig = DefaultAppConfig.getInstance(),
    private val postConfig: DefaultPostConfig = DefaultPostConfig.get(),
    private val eventBus: EventBus = EventBus.getDefault(),
    private val categorySuggestionsRepository: CategorySuggestionsRepository = CategorySuggestionsRepository.default,
    private val titleTextChangeObservable: InitialValueObservable<CharSequence> = view.titleTextChangeObservable,
    private val titleFocusChangeObservable: InitialValueObservable<Boolean> = view.titleFocusChangeObservable,
    private val titleAfterTextChangeObservable: InitialValueObservable<TextViewAfterTextChangeEvent> = view.titleAfterTextChangeObservable
) {
    /**
     * Set only by the PriceTypeSelectedEvent handler, so isValid stays false until that event has
     * arrived.
     */
    private var isTitleChanged = false
    /**
     * The value -1 means no limit has been loaded yet; updateTitleLimits replaces it.
     */
    private var minTitleLength = -1
    private var maxTitleLength = -1

    protected val disposables = CompositeDisposable()

    open fun bind() {
        // The guard lets bind run again without a second registration.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }

        // An InitialValueObservable also emits the current text on subscribe, so an existing
        // one-character title triggers the photo request at bind time too.
        titleTextChangeObservable.subscribe {
            // The first character of the title was just typed
            if (it.length == 1) {
                postPhotosRequest()
            }
        }.addTo(disposables)

        // Skipping the initial value keeps binding itself from writing the title or marking the
        // form as changed.
        titleAfterTextChangeObservable.skipInitialValue().subscribe {
            applyTitleToAd()

            view.setDataChanged(true)
        }.addTo(disposables)

        // The initial focus emission is false when the field is unfocused, so binding with a
        // non-empty title also fires the category request and suggestions.
        titleFocusChangeObservable.subscribe { hasFocus ->
            if (!hasFocus && hasTitleText() && view.title.isNotEmpty()) {
                postCategoryRequest()

                categorySuggestionsRepository
                    .suggestCategories(view.title)
                    .subscribe()
                    .addTo(disposables)
            }
        }.addTo(disposables)
    }

    fun unbind() {
        // clear, unlike dispose, leaves the container usable, so a later bind can add new
        // subscriptions.
        disposables.clear()
        eventBus.unregister(this)
    }

    /**
     * Word-count validation is chosen first; character limits apply only when it is disabled.
     */
    private fun isTitleAcceptable() = isTitleChanged && if (appConfig.isTitleWordCountValidationEnabled()) {
        hasMinimumWords()
    } else {
        isLengthWithinLimits()
    }

    private fun hasTitleText() = view.title.isNotEmpty()

    /**
     * Applies the title to the ad.
     */
    private fun applyTitleToAd() {
        val title = view.title

        // For example, "red\nbike" is stored as "red bike" when stripping is configured.
        val postingTitle = if (postConfig.shouldStripNewlines() && title.isNotBlank()) {
            title.replace("\n".toRegex(), " ")
        } else {
            title
        }

        view.setPostingAdTitle(postingTitle)
        view.refreshDisplay()
    }

    /**
     * Sends out a request to load the category.
     */
    private fun postCategoryRequest() {
        eventBus.post(PostCategoryRequestEvent())
    }

    /**
     * Sends out a request to load photos suggestions
     */
    private fun postPhotosRequest() {
        eventBus.post(PostPhotosRequestEvent())
    }

    /**
     * Priority 1 delivers these events here before lower-priority subscribers of the same event on
     * the posting thread.
     */
    @Subscribe(priority = 1)
    fun onEvent(event: PriceTypeSelectedEvent) {
        isTitleChanged = true
        applyCategoryMetadata(event.metadata)
    }

    @Subscribe(priority = 1)
    fun onEvent(event: AdUpdatedEvent) {
        showAdTitle()
        // The ad's own title has just been shown, so the form is reset to unchanged.
        view.setDataChanged(false)
    }

    /**
     * Displays the title
     */
    private fun showAdTitle() {
        val adTitle = view.postingAd.title
        view.setTitleText(adTitle, TextView.BufferType.SPANNABLE)
    }

    /**
     * Applies the category to the title.
     */
    protected fun applyCategoryMetadata(metadata: CategoryPostMetadata?) {
        updateTitleLimits(metadata)

        view.setDataChanged(false)
    }

    private fun updateTitleLimits(metadata: CategoryPostMetadata?) {
        // Set limits based on category if applicable. Otherwise use the default limits.
        if (appConfig.isCategoryTitleLengthEnabled() && metadata != null) {
            minTitleLength = metadata.minTitleLength
            maxTitleLength = metadata.maxTitleLength
        } else {
            minTitleLength = postConfig.defaultMinTitleLength()
            maxTitleLength = postConfig.defaultMaxTitleLength()
        }

        // Fall back to the configured default when the minimum is negative.
        if (minTitleLength < 0) {
            // The category limits are read first and then patched, so a category can supply one
            // limit while the other falls back to the default.
            minTitleLength = postConfig.defaultMinTitleLength()
        }

        // Fall back to the configured default when the maximum is negative.
        if (maxTitleLength < 0) {
            maxTitleLength = postConfig.defaultMaxTitleLength()
        }

        // Helper text appears only when at least two characters are required.
        if (minTitleLength > 1) {
            view.setTitleHelperText(buildTitleHelperText(view.title))
        } else {
            view.setTitleHelperText(null)
        }

        val hint = resources.getString(R.string.Title)
        view.setTitleHint(hint)

        // The character counter is only shown when the title is validated by length.
        if (maxTitleLength > 0) {
            // The LengthFilter stops typing beyond the maximum; a maximum of 0 or less leaves the
            // current filters untouched.
            val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxTitleLength))
            view.setTitleFilters(filters)

            if (!appConfig.isTitleWordCountValidationEnabled()) {
                view.setTitleMaxCharacters(maxTitleLength)
            }
        }
    }

    /**
     * Creates the message describing what the title requires.
     */
    private fun buildTitleHelperText(title: String): String = if (appConfig.isTitleWordCountValidationEnabled()) {
        // In word mode, the message depends only on the configured word minimum and ignores the
        // title.
        val minimumWordCount = postConfig.minimumWordCount()
        resources.getQuantityString(
            R.plurals.MinimumWordCount,
            minimumWordCount,
            minimumWordCount
        )
    } else {
        when {
            // Both limits are still -1 only before updateTitleLimits has run, or when the defaults
            // themselves are -1.
            minTitleLength == -1 && maxTitleLength == -1 && view.title.isEmpty() ->
                resources.getString(R.string.DraftNoTitle)

            // With a maximum of 50 and a 60-character title, this reports the maximum; otherwise
            // the minimum-length message is used.
            maxTitleLength != -1 && title.length > maxTitleLength ->
                resources.getString(R.string.Registration_max_chars, Integer.toString(maxTitleLength))

            else ->
                resources.getQuantityString(R.plurals.MinimumCharacterCount, minTitleLength, minTitleLength)
        }
    }

    /**
     * Check to see that the length of the title falls above the minimum and below the maximum.
     */
    private fun isLengthWithinLimits(): Boolean = when {
        // No loaded limits means any title length passes.
        minTitleLength == -1 && maxTitleLength == -1 -> true

        maxTitleLength == -1 -> view.title.trim().length >= minTitleLength

        else -> with(view.title.trim().length) {
            // With limits 5 and 10, a trimmed length of 7 passes and 12 fails; a minimum of -1
            // never fails here, so only the maximum is checked.
            !(minTitleLength > this || maxTitleLength < this)
        }
    }

    /**
     * Checks to see that the title has at least the minimum number of words.
     */
    private fun hasMinimumWords(): Boolean = StringUtils.countUniqueWords(view.title) >= postConfig.minimumWordCount()

    /**
     * Checks to see if the title is ready for submission.
     */
    fun isValid() = isTitleAcceptable()

    fun updateTitleError() {
        // && binds before ||, so no error shows for a non-empty title before any
        // PriceTypeSelectedEvent, or for any acceptable title. An empty title before that event
        // does get the helper message.
        val error = if (!isTitleChanged && hasTitleText() || isTitleAcceptable()) {
            null
        } else {
            buildTitleHelperText(view.title)
        }

        view.setTitleError(error)
    }

    fun clearTitleError() {
        view.setTitleError(null)
    }

    /**
     * Maps the result of isValid to -1 when valid and 0 otherwise.
     */
    fun getValidationState() = if (isValid()) {
        -1
    } else {
        0
    }
}
