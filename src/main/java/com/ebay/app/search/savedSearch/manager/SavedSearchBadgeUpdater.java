/*
 * Checks saved searches for new ads in the background so they can be badged. enqueue adds a search
 * to a shared queue and schedules processQueue on the executor. processQueue drains that queue: it
 * skips searches that are not due, stamps the check time, and runs a blocking search request
 * through fetchAds. On success it stores the results and tells the manager's results listeners
 * when there are new ones. cancel empties the queue and cancels the request held in activeCall.
 */
package com.ebay.app.search.savedSearch.manager;

import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.network.ApiService;
import com.ebay.app.common.location.LocationManager;
import com.ebay.app.common.models.AdList;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.Provider;
import com.ebay.app.search.ads.repository.AdRepository;
import com.ebay.app.search.savedSearch.models.SavedSearch;
import com.ebay.core.logging.Logger;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

public class SavedSearchBadgeUpdater {

    private static final String TAG = SavedSearchBadgeUpdater.class.getSimpleName();

    /**
     * Callers add to this queue on their own threads while the executor removes from it, so it is
     * a lock-free concurrent queue.
     */
    private final Queue<SavedSearch> pendingSearches = new ConcurrentLinkedQueue<>();
    private final AdRepository adRepository;
    private final Provider locationProvider;
    private final Executor executor;
    private ApiService api;
    /**
     * Volatile so that cancel, called from another thread, sees the request fetchAds is currently
     * executing; it is null between requests.
     */
    private volatile Call<AdList> activeCall;

    public SavedSearchBadgeUpdater(AdRepository adRepository, Provider locationProvider, Executor executor, ApiService api) {
        this.adRepository = adRepository;
        this.locationProvider = locationProvider;
        this.executor = executor;
        this.api = api;
    }

    public SavedSearchBadgeUpdater() {
        // One worker thread runs the queued processQueue calls one after another; a later run may
        // find the queue already drained and return at once.
        this(new AdRepository(), new Provider.DefaultProvider(), Executors.newSingleThreadExecutor(), ApiProxy.getInstance());
    }

    public void cancel() {
        pendingSearches.clear();
        // Reads the field once so the null check and cancel act on the same call even if fetchAds
        // clears the field meanwhile.
        Call<AdList> call = activeCall;
        if (call != null) {
            call.cancel();
        }
    }

    public void enqueue(SavedSearch toAdd) {
        pendingSearches.add(toAdd);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                processQueue();
            }
        });
    }

    private void processQueue() {
        while (!pendingSearches.isEmpty()) {
            SavedSearch search = pendingSearches.remove();
            // A search that is not yet due is dropped, not re-queued; it is only checked again
            // after another enqueue.
            if (!search.isCheckDue(locationProvider.now())) {
                continue;
            }
            //Remember when this search was last checked
            search.setLastChecked(locationProvider.now());
            // The check time is stamped before the request, so a failed request still counts as a
            // check.
            Response<AdList> response = fetchAds(search);
            if (response.isSuccessful() && response.body() != null) {
                applyResults(search, response.body());
            } else {
                ApiErrorResult result = com.ebay.app.common.networking.api.ApiErrors.fromResponse(response);
                Logger.error(TAG, "Error reading results for saved search for badging purposes " + result.getMessage());
            }
        }
    }

    private Response<AdList> fetchAds(SavedSearch search) {
        Response<AdList> response;
        try {
            // Request parameters use the first selected location.
            Map<String, String> params = search.getSearchParameters().getMapForRequest(LocationManager.getInstance().getSelectedLocations().get(0));
            activeCall = api.searchAds(params);
            response = activeCall.execute();
            activeCall = null;
        } catch (Exception e) {
            // Any exception, including one from a call that cancel interrupted, becomes a
            // service-unavailable response, which processQueue logs before moving to the next
            // search.
            response = com.ebay.app.common.networking.api.ApiErrors.serviceUnavailable();
        }
        return response;
    }

    private void applyResults(SavedSearch search, AdList adList) {
        adRepository.saveResults(search.getId(), adList);
        // The badge flag comes from the repository after saving, not from the fetched list itself.
        search.setHasNewResults(adRepository.hasNewResults(search.getId()));
        if (search.hasNewResults()) {
            Logger.debug(TAG, "Found new results for " + search.getId() + " notifying observers");
            SavedSearchManager.notifyResultsUpdated();
        }
    }
}
