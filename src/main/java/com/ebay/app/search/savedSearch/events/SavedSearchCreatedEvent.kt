package com.ebay.app.search.savedSearch.events

/**
 * Posted when a saved search has been created.
 */
class SavedSearchCreatedEvent
