package com.ebay.app.search.savedSearch;

import android.content.Context;

/**
 * The alert frequencies a site offers for a saved search: the labels shown and, at the same
 * index, the values sent; the value "0" means no alerts.
 */
public interface SavedSearchFrequencies {

    String[] getFrequencyLabels(String searchUrl, Context context);

    String[] getFrequencyValues(String searchUrl, Context context);

    /** The index of the frequency chosen when the dialog opens. */
    int getDefaultFrequencyIndex(String searchUrl);
}
