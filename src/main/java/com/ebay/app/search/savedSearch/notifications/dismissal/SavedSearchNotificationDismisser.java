package com.ebay.app.search.savedSearch.notifications.dismissal;

import androidx.core.app.NotificationManagerCompat;

import com.ebay.app.common.utils.AppContext;
import com.ebay.app.search.savedSearch.manager.SavedSearchManager;
import com.ebay.app.search.savedSearch.models.SavedSearch;
import com.ebay.app.search.savedSearch.models.SavedSearchList;

/**
 * Takes down the saved search alert notifications; SavedSearchHandler shows one per saved search,
 * under the hash of its id.
 */
public class SavedSearchNotificationDismisser {

    public void dismissAll() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(AppContext.get());
        SavedSearchList savedSearches = SavedSearchManager.getInstance().getSavedSearches();
        if (savedSearches != null) {
            for (SavedSearch savedSearch : savedSearches.items) {
                notificationManager.cancel(savedSearch.getId().hashCode());
            }
        }
    }
}
