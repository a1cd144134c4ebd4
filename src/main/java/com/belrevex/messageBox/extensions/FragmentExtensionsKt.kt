/*
 * Holds small fragment-level helpers for analytics screen tracking, hiding the soft keyboard and
 * plural strings.
 */
package com.belrevex.messageBox.extensions

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.annotation.PluralsRes
import androidx.fragment.app.Fragment
import com.belrevex.messageBox.analytics.AnalyticsHelper
import com.belrevex.messageBox.models.Conversation

internal fun trackScreen(screenName: String) =
    AnalyticsHelper.instance.screenView(screenName)

internal fun trackScreenDetailed(screenName: String) =
    AnalyticsHelper.instance.sendScreenView(screenName, Conversation.empty())

internal fun Fragment.hideKeyboardFromFragment() {
    val inputManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    val windowToken = view?.windowToken
    // The keyboard is hidden only when the fragment is attached and has a view with a window
    // token.
    if (windowToken != null && inputManager != null) {
        inputManager.hideSoftInputFromWindow(windowToken, 0)
    }
}

/**
 * The quantity is passed twice, once to pick the plural form and once as the format argument. For
 * example, 3 selects "other" in English and fills %d with 3.
 */
fun Fragment.getPluralString(@PluralsRes id: Int, quantity: Int): String =
    resources.getQuantityString(id, quantity, quantity)
