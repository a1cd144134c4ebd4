package com.ebay.app.empty

import io.reactivex.Maybe

/**
 * Class to create empty Maybe object
 */
open class EmptyMaybes {
    /**
     * Returns an empty Maybe
     */
    open fun emptyStringMaybe(): Maybe<String> {
        // Completes without emitting a value; the method is open so subclasses can return a
        // non-empty Maybe.
        return Maybe.empty()
    }

    /**
     * Returns an empty Maybe
     */
    open fun emptyBooleanMaybe(): Maybe<Boolean> {
        return Maybe.empty()
    }

    /**
     * Returns an empty Maybe
     */
    open fun emptyFlagMaybe(): Maybe<Boolean> {
        return Maybe.empty()
    }

    /**
     * Returns an empty Maybe
     */
    open fun emptyTextMaybe(): Maybe<String> {
        return Maybe.empty()
    }

    /**
     * Returns an empty Maybe
     */
    open fun emptyAttributesMaybe(attributes: Map<String, String>): Maybe<Boolean> {
        // The attributes map is not read here, so every input gives the same empty result.
        return Maybe.empty()
    }
}
