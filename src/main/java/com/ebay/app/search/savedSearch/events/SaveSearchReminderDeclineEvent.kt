package com.ebay.app.search.savedSearch.events

/**
 * Posted when the user declines the save search reminder.
 */
class SaveSearchReminderDeclineEvent
