package com.ebay.app.common.location.fragment.presenter

import com.ebay.app.common.location.models.LocationSuggestionList
import com.ebay.app.permissions.PermissionsChecker

/** Capabilities required on views using a {@link LocationSearchPresenter}. */
interface LocationSearchView {
    /** Show the given list of suggestions */
    fun showSuggestions(suggestions: LocationSuggestionList)

    /** Ask the user for permission to access the current location. */
    fun requestPermission(permissionsChecker: PermissionsChecker)

    /** Set the text representing the currently selected item. */
    fun setSearchText(text: String)

    /** Show or hide the list of suggestions. */
    fun setListVisible(visible: Boolean)

    /** Show a permission denied dialog */
    fun showPermissionDenied()

    /** Show or hide the empty list message. */
    fun setEmptyVisible(visible: Boolean)

    /** Show or hide the selected location. */
    fun setSelectedVisible(visible: Boolean)
}
