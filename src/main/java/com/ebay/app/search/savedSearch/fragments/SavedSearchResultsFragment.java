package com.ebay.app.search.savedSearch.fragments;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.ebay.app.common.adapters.AdListRecyclerViewAdapter;
import com.ebay.app.common.adapters.BaseAdListAdapter;
import com.ebay.app.common.adapters.BaseRecyclerViewAdapter;
import com.ebay.app.common.cache.AdRepository;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.StateUtils;
import com.ebay.app.search.adapters.SearchAdListAdapter;
import com.ebay.app.search.fragments.SearchFragment;
import com.ebay.app.search.models.SearchOrigin;
import com.ebay.app.search.models.SearchParameters;
import com.ebay.app.search.models.SearchParametersFactory;
import com.ebay.app.search.savedSearch.manager.SavedSearchManager;
import com.ebay.app.search.savedSearch.models.SavedSearch;

import java.util.List;

/**
 * Shows the results of one saved search. The saved search id comes from restored state or
 * arguments, and the ad list delivered for it is cached in SavedSearchManager.
 */
public class SavedSearchResultsFragment extends SearchFragment {
    @Override
    protected SearchAdListAdapter createSearchAdapter(AdRepository repository, AdListRecyclerViewAdapter.DisplayType displayType, BaseRecyclerViewAdapter.ActivationMode activationMode) {
        // Ignores the displayType and activationMode arguments. It always uses the SAVED_SEARCH
        // page type, the fragment's current display type and no activation mode.
        return new SearchAdListAdapter(this, repository, AdListRecyclerViewAdapter.PageType.SAVED_SEARCH, getDisplayType(),
                BaseRecyclerViewAdapter.ActivationMode.NONE);
    }

    @Override
    protected BaseAdListAdapter getAdRepoRecyclerViewAdapter(AdRepository repository, AdListRecyclerViewAdapter.DisplayType displayType, BaseRecyclerViewAdapter.ActivationMode activationMode) {
        // Delegates so that both adapter factory paths return the same saved-search adapter.
        return createSearchAdapter(repository, displayType, activationMode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the Id of the saved search, if there is one, from the saved instance state or the arguments.
        if (savedInstanceState != null) {
            // Restored state takes precedence. Arguments are read only on a fresh create, so an id
            // restored as null is not replaced from the arguments.
            if (savedInstanceState.containsKey(SavedSearchIdKey)) {
                savedSearchId = savedInstanceState.getString(SavedSearchIdKey);
            }
        } else {
            if (getArguments() != null && getArguments().containsKey(SavedSearchIdKey)) {
                savedSearchId = getArguments().getString(SavedSearchIdKey);
            }
        }

        // Mark the search parameters as coming from a saved search.
        mSearchParameters = createSavedSearchParameters();
    }

    @Override
    public void onSavedSearchCreated(SavedSearch savedSearch, int numAlertsEnabled) {
        // Use the saved search's name as the action bar title.
        Bundle args = getArguments();
        if (args != null) {
            // The title is written into the arguments before updateActionBarTitle runs. With no
            // arguments, the title is left unchanged.
            args.putString("com.ebay.app.ACTION_BAR_TITLE", savedSearch.getName());
        }

        updateActionBarTitle();

        // Call super.
        super.onSavedSearchCreated(savedSearch, numAlertsEnabled);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Store the ID of the saved search.
        outState.putString(SavedSearchIdKey, savedSearchId);
    }

    @Override
    public void onDeliverAdsList(List<Ad> ads, boolean filterMatch) {
        // If we have a saved search Id, store the ad list in the manager.
        if(savedSearchId != null) {
            // The manager is updated before super delivers the list, and only when an id is known.
            SavedSearchManager.getInstance().updateAds(savedSearchId, ads);
        }

        super.onDeliverAdsList(ads, filterMatch);
    }

    // Saved search parameter management
    private SearchParameters createSavedSearchParameters() {
        // Copies whatever mSearchParameters holds at this point and changes only the search origin.
        return new SearchParametersFactory.Builder(mSearchParameters)
                .setSearchOrigin(SearchOrigin.SAVED_SEARCH)
                .build();
    }

    @Override
    protected void recordRecentSearch(Ad selectedAd) {
        super.recordRecentSearch(selectedAd);
        if (savedSearchId != null) {
            StateUtils stateUtils = new StateUtils();
            // The first picture's list URL becomes this saved search's thumbnail, keyed by its id.
            stateUtils.setSavedSearchThumbnail(savedSearchId, selectedAd.getPictures().get(0).getAdListUrl());
        }

    }

    // Keys for saving state
    private static final String SavedSearchIdKey = "SavedSearchId";

    // Track the ad list at the Saved Search level
    @Override
    public String gaPageName() {
        // Page name reported to analytics for this list.
        return "SavedSearchResultsList";
    }

    @Override
    protected boolean handleAdViewHolderClickLocally(RecyclerView.ViewHolder viewHolder, Ad ad) {
        return false;
    }
}
