package com.ebay.app.search.savedSearch.events

/**
 * Posted when the save search reminder has been shown.
 */
class SaveSearchReminderShownEvent
