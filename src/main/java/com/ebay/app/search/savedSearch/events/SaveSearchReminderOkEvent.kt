package com.ebay.app.search.savedSearch.events

/**
 * Posted when the user accepts the save search reminder.
 */
class SaveSearchReminderOkEvent
