package com.ebay.app.search.savedSearch.events

/**
 * Posted (sticky) to ask the save search dialog to save the current search, e.g. after logging in.
 */
class SavedSearchEvent
