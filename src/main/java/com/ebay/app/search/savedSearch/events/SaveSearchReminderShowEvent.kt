package com.ebay.app.search.savedSearch.events

/**
 * Posted (sticky) to ask the search results screen to show the save search reminder.
 */
class SaveSearchReminderShowEvent
