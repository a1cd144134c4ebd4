package com.ebay.app.postAd.utils

import android.content.res.Resources
import com.ebay.app.R
import com.ebay.app.common.categories.models.CategoryPostMetadata
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.postAd.config.DefaultPostConfig
import com.ebay.core.logging.StringUtils

/**
 * Validates an ad's description length based on DefaultPostConfig and CategoryPostMetadata.
 */
class DescriptionLengthValidator(private val postConfig: DefaultPostConfig = DefaultPostConfig.get()) {
    /**
     * Category metadata, once set, takes priority over the post config limits.
     */
    private var metadata: CategoryPostMetadata? = null
    var maxLength = 0
        private set
    private var minLength = 0
    private val usesWordCount: Boolean
        get() {
            return postConfig.isMinimumDescriptionLengthEnabled()
        }

    /**
     * Loads the config limits up front so maxLength and the checks work before any metadata is
     * set.
     */
    init {
        loadLimits()
    }

    fun setMetadata(metadata: CategoryPostMetadata) {
        this.metadata = metadata
        loadLimits()
    }

    /**
     * A negative limit from either source falls back to the config value, which may itself be -1,
     * meaning no limit.
     */
    private fun loadLimits() {
        if (metadata != null) {
            minLength = metadata!!.minDescriptionLength
            maxLength = metadata!!.maxDescriptionLength
        } else {
            minLength = postConfig.getMinDescriptionLength()
            maxLength = postConfig.getMaxDescriptionLength()
        }
        if (minLength < 0) {
            minLength = postConfig.getMinDescriptionLength()
        }
        if (maxLength < 0) {
            maxLength = postConfig.getMaxDescriptionLength()
        }
    }

    /**
     * Detect if desc length valid according to minimum and max boundaries
     * and word counts if word counting is enabled
     */
    fun isDescriptionValid(descriptionString: String?): Boolean {
        // A null description is checked as an empty string.
        val description = descriptionString?.let { descriptionString } ?: ""

        // When word counting is on, only a minimum unique-word count applies and there is no upper
        // bound.
        return if (DefaultAppConfig.getInstance().isDescriptionWordCountEnabled()) {
            isWordCountSatisfied(descriptionString = description)
        } else {
            isWithinWordLimits(descriptionString = description)
        }
    }

    fun isDescriptionAcceptable(descriptionString: String?): Boolean {
        val description = descriptionString?.let { descriptionString } ?: ""

        return if (DefaultAppConfig.getInstance().isDescriptionWordCountEnabled()) {
            !hasTooFewWords(descriptionString = description)
        } else isWithinCharLimits(
            descriptionString = description
        )
    }

    fun isTooShort(descriptionString: String): Boolean {
        return if (DefaultAppConfig.getInstance().isDescriptionWordCountEnabled()) {
            hasTooFewWords(descriptionString)
        } else descriptionString.length < minLength
    }

    fun isTooLong(descriptionString: String): Boolean {
        // Word-count mode never reports a description as too long.
        return !DefaultAppConfig.getInstance().isDescriptionWordCountEnabled() && maxLength != -1 && descriptionString.length > maxLength
    }

    fun truncateDescription(descriptionString: String): String {
        // The description must be at least maxLength characters and maxLength must not be
        // negative, otherwise substring throws StringIndexOutOfBoundsException.
        return descriptionString.substring(0, maxLength)
    }

    /**
     * Checks if the passed in string has a character count that is within the
     * min et max character count
     * @return true if within limits, false if too long or too short
     */
    private fun isWithinCharLimits(descriptionString: String): Boolean {
        // Both limits at -1 means no limits are configured.
        return if (minLength == -1 && maxLength == -1) {
            true
        } else !(isTooLong(descriptionString) || isTooShort(descriptionString))
    }

    /**
     * Checks if the passed in string, without leading and trailing whitespace,
     * has a character count that is within the min et max limit
     * @return true if within limits, false otherwise
     */
    private fun isWithinWordLimits(descriptionString: String): Boolean {
        if (minLength == -1 && maxLength == -1) {
            return true
        }

        // Trims characters <= ' ' from both ends, as String.trim() does. st moves forward to the
        // first visible character, then len moves back to the last one. For example, "  ab " gives
        // st=2 and len=3, so the result is "ab".
        var len = descriptionString.length - 1
        var st = 0
        var requestTrimmed = false
        while (st <= len) {
            val charAt = if (!requestTrimmed) {
                descriptionString[st]
            } else descriptionString[len]
            val condition = charAt <= ' '
            if (!requestTrimmed) {
                if (!condition) {
                    requestTrimmed = true
                } else {
                    st++
                }
            } else {
                if (!condition) {
                    break
                }
                len -= 1
            }
        }

        val trimmedRequest = descriptionString.subSequence(st, len + 1)
        // The minimum applies only when usesWordCount is on, and a maxLength of -1 means there is
        // no upper bound.
        return !(if (maxLength == -1) {
            trimmedRequest.length < minLength && usesWordCount
        } else {
            trimmedRequest.length < minLength && usesWordCount || trimmedRequest.length > maxLength
        })
    }


    /**
     * Detects if this description fulfills the minimum word count requirement
     */
    private fun isWordCountSatisfied(descriptionString: String): Boolean {
        return !hasTooFewWords(descriptionString) || !usesWordCount
    }

    /**
     * Determines if the posting ad description has a length of words less that what is allowed
     * according to defined limits in config.
     */
    private fun hasTooFewWords(descriptionString: String): Boolean {
        val wordCount = StringUtils.countUniqueWords(descriptionString)
        // The minimum word count always comes from the post config, never from the category
        // metadata.
        return wordCount < postConfig.getMinDescriptionWordCount()
    }

    fun getLengthRequirementMessage(resources: Resources): String? {
        // Returns null when minimum lengths are off. The app word-count flag decides whether the
        // message counts words or characters.
        return if (usesWordCount) {
            if (DefaultAppConfig.getInstance().isDescriptionWordCountEnabled()) {
                val nbOfWords = postConfig.getMinDescriptionWordCount()
                resources.getQuantityString(
                    R.plurals.MinimumWordCount,
                    nbOfWords,
                    nbOfWords
                )
            } else {
                resources.getQuantityString(
                    R.plurals.MinimumCharacterCount,
                    minLength,
                    minLength
                )
            }
        } else null
    }
}
