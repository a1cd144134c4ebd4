package com.ebay.app.search.savedSearch.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.network.ApiService;
import com.ebay.app.common.cache.ExpiringMap;
import com.ebay.app.common.cache.QueuedTask;
import com.ebay.app.common.cache.TaskQueue;
import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.location.LocationManager;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.networking.ErrorCallback;
import com.ebay.app.common.networking.api.ApiCallback;
import com.ebay.app.common.networking.api.ApiErrors;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.ActivityLifecycleAdapter;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.Provider;
import com.ebay.app.common.utils.StateUtils;
import com.ebay.app.common.utils.ValueUtils;
import com.ebay.app.search.ads.repository.AdRepository;
import com.ebay.app.search.models.SearchOrigin;
import com.ebay.app.search.models.SearchParameters;
import com.ebay.app.search.models.SearchParametersFactory;
import com.ebay.app.search.savedSearch.models.SavedSearch;
import com.ebay.app.search.savedSearch.models.SavedSearchList;
import com.ebay.app.userAccount.UserManager;
import com.ebay.core.logging.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Responsible for refreshing saved searches, updating existing searches (e.g. for a new result), creating new searches,
 * and deleting existing searches.
 * <p>
 * Saved searches are badged when they have new results. Badging needs a request per search to get its results, so it
 * runs in the background through {@link SavedSearchBadgeUpdater}, and saved searches are loaded page by page.
 * <p>
 * When there are new results, the registered {@link SavedSearchListener.ResultsListener}s are notified.
 */
public class SavedSearchManager implements SavedSearchListener {

    private static final String TAG = SavedSearchManager.class.getSimpleName();

    /**
     * Built eagerly when the class loads. The no-argument constructor registers activity lifecycle
     * callbacks on AppContext.getApplication(), so the application must be reachable by then.
     */
    private static SavedSearchManager INSTANCE = new SavedSearchManager();

    /**
     * The listener lists and the cache are static, so every instance shares them, including ones
     * built through the protected constructor. The add methods skip a listener already present, so
     * each listener is notified once per event.
     */
    private static List<DeletedListener> deletedListeners = new ArrayList<>();
    private static List<CreatedListener> createdListeners = new ArrayList<>();
    private static List<ResultsListener> resultsListeners = new ArrayList<>();

    /**
     * Cached saved searches in display order. Created searches go to index 0 and fetched pages are
     * appended. totalCount holds the server's total and is adjusted by local creates, deletes and
     * restores between fetches.
     */
    private static SavedSearchList savedSearches = new SavedSearchList();
    /**
     * At most one undoable batch of deletions. Starting a new batch, or any create, load or single
     * delete, sends the previous batch to the server first.
     */
    private PendingDeletion pendingDeletion;
    private final SavedSearchBadgeUpdater badgeUpdater;
    private final TaskQueue taskQueue;
    private final AdRepository adRepository;
    private final Provider timeProvider;
    private final Executor executor;

    /**
     * 0 means never fetched or last fetch failed, which isStale() always treats as stale.
     */
    private long lastFetchTime = 0;
    private UserManager userAccount;
    private final int pageSize;
    private ApiService savedSearchApi;
    private AnalyticsTracker analytics;
    private String defaultCategoryId;
    private String defaultLocationId;

    //region Constructor/Registration

    protected SavedSearchManager(TaskQueue taskQueue,
                                 AdRepository adRepository,
                                 UserManager userAccount,
                                 SavedSearchBadgeUpdater badgeUpdater,
                                 Provider timeProvider,
                                 Executor executor,
                                 int pageSize,
                                 ApiService savedSearchApi,
                                 AnalyticsTracker analytics,
                                 String defaultCategoryId,
                                 String defaultLocationId) {
        // Only the private constructor registers lifecycle callbacks, so an instance built here
        // gets no badge refresh on activity resume.
        this.taskQueue = taskQueue;
        this.badgeUpdater = badgeUpdater;
        this.adRepository = adRepository;
        this.userAccount = userAccount;
        this.timeProvider = timeProvider;
        this.executor = executor;
        this.pageSize = pageSize;
        this.savedSearchApi = savedSearchApi;
        this.analytics = analytics;
        this.defaultCategoryId = defaultCategoryId;
        this.defaultLocationId = defaultLocationId;
    }

    private SavedSearchManager() {
        this(new TaskQueue(),
                new AdRepository(),
                UserManager.getInstance(),
                new SavedSearchBadgeUpdater(),
                new Provider.DefaultProvider(),
                Executors.newSingleThreadExecutor(),
                20,
                ApiProxy.getInstance(),
                new AnalyticsTracker(),
                AppConfig.getInstance().getDefaultCategoryId(),
                LocationManager.getInstance().getConfigLocationId());
        registerLifecycle();
    }

    /**
     * Loads the first page only when signed in.
     */
    public static void refreshIfSignedIn() {
        if (UserManager.getInstance().isLoggedIn()) {
            getInstance().load(0, null);
        }
    }

    public static void observeLogin() {
        UserManager.UserAccountListener statusListener = new UserManager.UserAccountListener() {
            @Override
            public void onAccountUpdated(boolean loggedIn) {

            }

            @Override
            public void onLoginStatusChanged(boolean loggedIn) {
                // The cache, queued tasks and ad cache are cleared on every login change, so the
                // next account starts from an empty cache.
                getInstance().refresh();
                if (loggedIn) {
                    getInstance().load(0, null);
                } else {
                    // On logout the persisted searches are wiped and results listeners receive the
                    // now empty cache.
                    resetPreferences();
                    notifyResultsUpdated();
                }
            }
        };

        // Every call adds another listener, and each one triggers its own refresh and load.
        UserManager.getInstance().addUserAccountListener(statusListener);
    }

    //endregion

    //region Inner Classes

    protected class PendingDeletion extends ExpiringMap<SavedSearch> {

        /**
         * Held weakly so a pending batch does not keep the caller alive. If it has been collected,
         * failed deletes are still put back in the cache but no error is delivered.
         */
        private WeakReference<ErrorCallback> callbackRef;

        public PendingDeletion(Map<SavedSearch, Integer> map, long expiry, ErrorCallback callback) {
            super(map, expiry);
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void flush() {
            // Only the keys matter here; the positions serve restoreDeleted(). One delete task is
            // queued per entry.
            Set<Map.Entry<SavedSearch, Integer>> entries = items.entrySet();
            for (Map.Entry<SavedSearch, Integer> entry : entries) {
                taskQueue.enqueue(buildDeleteTask(entry.getKey(), callbackRef.get()));
            }
        }
    }

    //endregion

    //region Observer/Callback Registration

    public static void setCallback(CreateCallback cb) {
        // A single static slot. Setting a callback replaces the previous one, and only create
        // outcomes reach it.
        sCallback = cb;
    }

    public static void clearCallback() {
        sCallback = null;
    }

    public static SavedSearchManager getInstance() {
        return INSTANCE;
    }

    public static void addDeletedListener(DeletedListener cb) {
        if (!deletedListeners.contains(cb)) {
            deletedListeners.add(cb);
        }
    }

    public static void addCreatedListener(CreatedListener cb) {
        if (!createdListeners.contains(cb)) {
            createdListeners.add(cb);
        }
    }

    public static void removeCreatedListener(CreatedListener cb) {
        createdListeners.remove(cb);
    }

    public static void removeDeletedListener(DeletedListener cb) {
        deletedListeners.remove(cb);
    }

    public static void addResultsListener(ResultsListener cb) {
        if (!resultsListeners.contains(cb)) {
            resultsListeners.add(cb);
        }
    }

    public static void removeResultsListener(ResultsListener cb) {
        resultsListeners.remove(cb);
    }

    static void notifyResultsUpdated() {
        for (ResultsListener listener : resultsListeners) {
            // Each listener is handed its own copy() rather than the live cache.
            listener.onSavedSearchResultsUpdated(savedSearches.copy());
        }
    }

    private static void notifyDeleted(SavedSearch savedSearch) {
        for (DeletedListener listener : deletedListeners) {
            listener.onSavedSearchDeleted(savedSearch);
        }
    }

    private static void notifyCreated(SavedSearch savedSearch, int position) {
        for (CreatedListener listener : createdListeners) {
            listener.onSavedSearchCreated(savedSearch, position);
        }
    }

    //endregion

    //region Public API

    /**
     * Reads the in-memory cached models for a SavedSearch by ID. SavedSearch models
     * that have been either fetched from the server or added recently by creation are returned.
     * <p>
     * Returns null if the SavedSearch doesn't exist in memory.
     * <p>
     * This is a blocking synchronous call, for use with saved searches that previously been loaded from the network.
     *
     * @param id a saved search id
     * @return the saved search model if found otherwise null
     */
    public SavedSearch findById(String id) {
        // Linear scan of the cache only, so searches on pages not yet loaded are not found.
        for (SavedSearch savedSearch : savedSearches.items) {
            if (savedSearch.getId().equals(id)) {
                return savedSearch;
            }
        }
        return null;
    }


    /**
     * Finds the SavedSearch by key.
     * <p>
     * This is a blocking synchronous call, for use with saved searches that previously been loaded from the network.
     *
     * @param key a saved search key
     * @return the saved search model if found otherwise null
     */
    public SavedSearch findByKey(String key) {
        for (SavedSearch savedSearch : savedSearches.items) {
            if (savedSearch.getName().equals(key)) {
                return savedSearch;
            }
        }
        return null;
    }

    /**
     * Finds all cached SavedSearch models with the given search parameters. SavedSearch models
     * that have been either fetched from the server or added recently by creation are returned.
     * <p>
     * Multiple SavedSearches with the same search parameters may exists, although this isn't something
     * that should typically happen.
     * <p>
     * This is a blocking synchronous call, for use with saved searches that previously been loaded from the network.
     *
     * @param parameters the normative search parameters
     * @return the found matching saved searches (if any)
     */
    public List<SavedSearch> findByParameters(SearchParameters parameters) {
        List<SavedSearch> byParameters = new ArrayList<>();
        for (SavedSearch savedSearch : savedSearches.items) {
            // The given parameters get origin SAVED_SEARCH before comparing, so the caller's
            // origin does not stop a match.
            if (savedSearch.getSearchParameters().equals(withSavedSearchOrigin(parameters))) {
                byParameters.add(savedSearch);
            }
        }
        return byParameters;
    }

    private SearchParameters withSavedSearchOrigin(SearchParameters parameters) {
        return new SearchParametersFactory.Builder(parameters)
                .setSearchOrigin(SearchOrigin.SAVED_SEARCH).build();
    }

    /**
     * Loads saved searches, from the cache or from the remote host, beginning from a given offset.
     *
     * @param offset   the offset into all results. Offset 0 = 0-20, Offset 60 = 60-80 etc.
     * @param callback the callback with saved searches to be notified and fill on data
     */
    public void load(final int offset, final LoadListener callback) {
        // Only an empty cache fetched within the last five minutes is answered immediately.
        // Everything else goes through the task queue, so it runs after pending creates and
        // deletes, including the batch committed on the next line.
        if (savedSearches.items.size() != 0 || isStale()) {
            commitPendingDeletion();
            // Held weakly so a queued load does not keep the caller alive. A collected callback
            // still lets the fetch run and update the cache.
            final WeakReference<LoadListener> cb = new WeakReference<>(callback);
            taskQueue.enqueue(new QueuedTask(new Runnable() {
                @Override
                public void run() {
                    LoadListener cbInner = cb.get();
                    // hasMore() is true when the cache already holds the whole page at offset.
                    // E.g. with page size 20, totalCount 45 and 40 cached, offset 20 needs 40
                    // items and is served from cache, while offset 40 needs 45 and is fetched.
                    if (hasMore(offset)) {
                        deliverCached(cbInner);
                        // Every queued task ends with processQueue(). This branch makes no
                        // request, so it advances the queue itself.
                        taskQueue.processQueue();
                    } else if (offset <= 0 && !isStale()) {
                        deliverCached(cbInner);
                        taskQueue.processQueue();
                    } else {
                        loadPage(offset, cbInner);
                    }
                }

                void deliverCached(LoadListener callback) {
                    if (callback != null) {
                        SavedSearchList page = getCachedPage(offset);
                        callback.onLoaded(page);
                    }
                }
            }));
        } else {
            // The cache is empty and the fetch is fresh, so the server had nothing; an empty page
            // is delivered without queueing.
            if (callback != null) {
                SavedSearchList page = getCachedPage(offset);
                callback.onLoaded(page);
            }
        }
    }

    /**
     * Creates the given saved search on the server.
     * <p>
     * If an equal one is already cached, it is replaced by the created one, which is put first.
     * <p>
     * A {@link SavedSearchListener.CreatedListener} callback can also be subscribed to with
     * {@link #addCreatedListener(CreatedListener)}
     *
     * @param search the saved search to create
     */
    public void create(SavedSearch search) {
        // Pending soft deletes are queued ahead of the create, so the server sees them first.
        commitPendingDeletion();
        taskQueue.enqueue(buildCreateTask(search));
    }

    private static CreateCallback sCallback;

    private QueuedTask buildCreateTask(final SavedSearch search) {
        return new QueuedTask(() -> performCreate(search));
    }

    private void performCreate(final SavedSearch search) {
        Call<SavedSearch> call = savedSearchApi.createSavedSearch(search);
        call.enqueue(new ApiCallback<SavedSearch>() {
            @Override
            public void onSuccess(SavedSearch data) {
                handleCreated(data);
            }

            public void handleCreated(SavedSearch search) {
                addToCache(search);
                // The result reaches both the created listeners, through addToCache(), and the
                // single create callback.
                if (sCallback != null) {
                    sCallback.onSavedSearchCreated(search, 0);
                }
                taskQueue.processQueue();
            }

            @Override
            public void onFail(ApiErrorResult error) {
                if (sCallback != null) {
                    sCallback.onError(error.getErrorCode());
                }
                // The queue is advanced on failure as well, so later tasks still run.
                taskQueue.processQueue();
            }
        });
    }

    /**
     * Replacing an equal cached search leaves totalCount unchanged and sends listeners a delete
     * followed by a create at 0. A new search adds 1. Equality is SavedSearch.equals.
     */
    private void addToCache(SavedSearch search) {
        persistSearch(search);
        if (savedSearches.items.contains(search)) {
            savedSearches.totalCount--;
            savedSearches.items.remove(search);
            notifyDeleted(search);
        }
        savedSearches.totalCount++;
        savedSearches.items.add(0, search);
        notifyCreated(search, 0);
        // A badge check is queued so the new search is checked for results.
        badgeUpdater.enqueue(search);
    }

    public int getTotalCount() {
        return savedSearches != null ? savedSearches.totalCount : 0;
    }

    /**
     * Records each search's index in the cache before anything is removed, in the order given.
     * Searches not cached are left out, so restoreDeleted() cannot insert them. E.g. cache
     * [A,B,C,D] and delete [B,D] give {B=1, D=3}; reinserting in that order rebuilds [A,B,C,D].
     */
    private Map<SavedSearch, Integer> indexMap(List<SavedSearch> savedSearches) {
        Map<SavedSearch, Integer> result = new LinkedHashMap<>();
        for (SavedSearch search : savedSearches) {
            int index = this.savedSearches.items.indexOf(search);
            if (index > -1) {
                result.put(search, index);
            }
        }
        return result;
    }

    /**
     * Attempts to soft-delete a series of saved searches.
     * Soft-delete means that saved searches at first are removed from the base viewable set but needs a future call
     * to execute against the server.
     * A full list can also be obtained with {@link #getSavedSearches()}
     *
     * @param savedSearches the list of saved searches to delete
     * @param delay         the ms duration of time for the deletion to be pending for
     * @param callback      the callback fired when deletion happens on the server
     */
    public void deleteSearches(List<SavedSearch> savedSearches, long delay, ErrorCallback callback) {
        // Positions must be taken before the loop removes anything.
        Map<SavedSearch, Integer> positions = indexMap(savedSearches);
        for (SavedSearch search : savedSearches) {
            if (this.savedSearches.items.contains(search)) {
                //Remove the element temporarily
                //If the deletion is undone, restoreDeleted() adds it back in
                SavedSearchManager.savedSearches.totalCount--;
                SavedSearchManager.savedSearches.items.remove(search);
                new StateUtils().removeSavedSearch(search.getId());

                //Notify observers of the deletion
                notifyDeleted(search);
            }
        }

        // The previous batch, if still pending, goes to the server now, so only the newest batch
        // can be undone.
        commitPendingDeletion();
        //We can create a map here that'll have fast restoration
        pendingDeletion = new PendingDeletion(positions, delay, callback);
    }

    /**
     * Rolls back a series of saved searches that have yet to be deleted on the backend
     */
    public void restoreDeleted() {
        // Cancelling the timer stops the batch from being sent later. The searches return to their
        // old indices, and listeners get one create per search.
        if (pendingDeletion != null && !pendingDeletion.hasFlushed()) {
            pendingDeletion.cancelTimer();
            List<Map.Entry<SavedSearch, Integer>> entries = new ArrayList<>(pendingDeletion.entrySet());
            Collections.sort(entries, (a, b) -> a.getValue().compareTo(b.getValue()));
            for (Map.Entry<SavedSearch, Integer> e : entries) {
                //Add the element back in place
                savedSearches.items.add(e.getValue(), e.getKey());
                SavedSearchManager.savedSearches.totalCount++;
                notifyCreated(e.getKey(), e.getValue());
            }
            pendingDeletion = null;
        }
    }

    private void commitPendingDeletion() {
        // Sends the batch immediately instead of waiting for its delay, so its delete tasks are
        // queued ahead of the caller's task. An already flushed or cancelled batch is left alone.
        if (pendingDeletion != null && !pendingDeletion.hasFlushed() && !pendingDeletion.isCancelled()) {
            pendingDeletion.cancelTimer();
            pendingDeletion.flush();
            pendingDeletion = null;
        }
    }

    /**
     * Attempts to delete a specified saved search by its ID.
     *
     * @param toDelete the search to delete
     * @param callback the callback fired when deletion happens on the server
     */
    public void deleteSavedSearch(final SavedSearch toDelete, final ErrorCallback callback) {
        // A single delete cannot be undone. It is queued even when the search is not cached, and
        // listeners are told either way.
        commitPendingDeletion();
        if (savedSearches.items.contains(toDelete)) {
            //Remove the element temporarily from the cache
            savedSearches.totalCount--;
            savedSearches.items.remove(toDelete);
        } else {
            Logger.error(TAG, "Saved search was deleted but not part of cache");
        }
        taskQueue.enqueue(buildDeleteTask(toDelete, callback));
        notifyDeleted(toDelete);
    }

    public void updateAds(final String savedSearchId, final List<Ad> ads) {
        // Runs on the manager's executor, off the caller's thread.
        executor.execute(() -> applyAds(savedSearchId, ads));
    }

    private void applyAds(String savedSearchId, List ads) {
        // Listeners are notified only if this search was badged, since clearing the flag changes
        // what they show.
        runOnMain(() -> {
        boolean currentHasFurther = false;
        for (SavedSearch search : savedSearches.items) {
            if (search.getId().equals(savedSearchId)) {
                currentHasFurther = search.hasNewResults();
                search.setHasNewResults(false);
                search.setLastChecked(timeProvider.now());
                break;
            }
        }
        if (currentHasFurther) {
            notifyResultsUpdated();
        }
        });
        // Ads are saved and marked seen even when no cached search has this ID.
        adRepository.saveAds(savedSearchId, ads);
        adRepository.markAsSeen(savedSearchId);
    }

    /**
     * The ad cache is cleared on the same executor as applyAds(). With the default single thread,
     * it therefore runs after any applyAds() already submitted.
     */
    public void refresh() {
        reset();
        taskQueue.clearQueue();
        executor.execute(this::clearAdCache);
    }

    private void clearAdCache() {
        adRepository.clear();
    }

    public void refreshOnResume() {
        enqueueAllBadges(savedSearches);
    }

    public SavedSearchList getSavedSearches() {
        return savedSearches != null ? savedSearches.copy() : null;
    }

    /**
     * Zeroing lastFetchTime makes the cache stale, so the next load() fetches even when the cache
     * is empty.
     */
    public void reset() {
        savedSearches.clear();
        badgeUpdater.cancel();
        lastFetchTime = 0;
    }

    //endregion

    //region Internal Methods

    private int getPageSize() {
        return pageSize;
    }

    private void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static SavedSearchList withItems(SavedSearchList list) {
        if (list.items != null) {
            return list;
        }
        SavedSearchList empty = new SavedSearchList();
        empty.totalCount = list.totalCount;
        return empty;
    }

    private QueuedTask buildDeleteTask(final SavedSearch toDelete, ErrorCallback callback) {
        // The attempt is tracked when the task is built, i.e. when it is queued, not when the
        // request is sent.
        trackDeleteAttempt(toDelete);

        final WeakReference<ErrorCallback> ref = new WeakReference<>(callback);
        return new QueuedTask(() -> performDelete(toDelete, ref));
    }

    private void performDelete(final SavedSearch search, WeakReference<ErrorCallback> ref) {
        Call<Void> call = savedSearchApi.deleteSavedSearch(search.getId());
        call.enqueue(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                onDeleteAcknowledged(data);
            }

            public void onDeleteAcknowledged(Void v) {
                // Local cleanup runs on the executor, and the queue advances without waiting for
                // it.
                executor.execute(() -> confirmDelete(search));
                taskQueue.processQueue();
            }

            private void confirmDelete(final SavedSearch search) {
                removePersisted(search.getId());
                trackDeleteResult(search, true);
                adRepository.remove(search.getId());
            }

            @Override
            public void onFail(ApiErrorResult error) {
                trackDeleteResult(search, false);
                // A failed delete puts the search back at index 0, not at its old position, and
                // listeners get a create at 0.
                addToCache(search);
                ErrorCallback callback = ref.get();
                if (callback != null) {
                    callback.onError(error.getErrorCode());
                }
                taskQueue.processQueue();
            }
        });
    }

    private void trackDeleteResult(SavedSearch search, boolean isSuccess) {
        // Category and location come from the search URL's query, falling back to the defaults
        // when a parameter is absent: "?categoryId=10" gives category "10" and the default
        // location.
        Uri uri = Uri.parse(search.getSearchUrl());
        String category = ValueUtils.orDefault(uri.getQueryParameter("categoryId"), defaultCategoryId);
        String location = ValueUtils.orDefault(uri.getQueryParameter("locationId"), defaultLocationId);
        String trackingEvent = isSuccess ? "SavedSearchDeleteSuccess"
                : "SavedSearchDeleteFail";

        analytics.setPageName("HomeSaved")
                .setCustomDimension(10, category)
                .setCustomDimension(12, location)
                .sendEvent(trackingEvent);
    }

    private void trackDeleteAttempt(SavedSearch search) {
        Uri uri = Uri.parse(search.getSearchUrl());
        String category = ValueUtils.orDefault(uri.getQueryParameter("categoryId"), defaultCategoryId);
        String location = ValueUtils.orDefault(uri.getQueryParameter("locationId"), defaultLocationId);
        analytics.setPageName("HomeSaved")
                .setCustomDimension(10, category)
                .setCustomDimension(12, location)
                .sendEvent("SavedSearchDeleteAttempt");
    }

    /**
     * Attempts to get a local page of results based on an offset value and a predefined page size constant.
     * Local results could be empty, which indicates that either this data is stale or hasn't been fetched yet
     *
     * @param offset the offset of the first saved search of the page
     * @return the cached page, holding the total count of saved searches
     */
    private SavedSearchList getCachedPage(int offset) {
        SavedSearchList list = new SavedSearchList();
        list.totalCount = savedSearches.totalCount;
        // E.g. with page size 20 and 45 cached, offset 40 gives items 40 to 44, and offset 45 or
        // 60 gives an empty page. totalCount is copied from the cache either way.
        int targetSize = Math.min(savedSearches.items.size(), offset + getPageSize());
        if (offset <= targetSize) {
            list.items.addAll(savedSearches.items.subList(offset, targetSize));
        }
        // Searches on this page are queued for a badge check.
        enqueueAllBadges(list);
        return list;
    }

    private void loadPage(final int offset, final LoadListener callback) {
        int offsetToFetch = offset;
        int requiredLimit = getPageSize();
        // The server takes a page index, not an item offset: offset 40 with page size 20 fetches
        // page 2 with limit 20. An unaligned offset fetches from page 0 through the end of its
        // page: offset 30 gives page 0 with limit 40.
        if (offset % getPageSize() != 0) {
            offsetToFetch = 0;
            requiredLimit = offset + (getPageSize() - offset % getPageSize());
        } else {
            offsetToFetch = offset / getPageSize();
        }
        enqueueFetch(callback, offsetToFetch, requiredLimit);
    }

    private void enqueueFetch(LoadListener callback, final int offsetToFetch, final int requiredLimit) {
        final WeakReference<LoadListener> cb = new WeakReference<>(callback);
        // The request is synchronous, so it runs on the executor.
        executor.execute(() -> fetchRemote(offsetToFetch, requiredLimit, cb));
    }

    private void fetchRemote(int offsetToFetch, int requiredLimit, WeakReference<LoadListener> callback) {
        Call<SavedSearchList> call;
        // AppConfig decides whether the user ID is part of the request.
        if (AppConfig.getInstance().omitUserIdForSavedSearches()) {
            call = savedSearchApi.getSavedSearches(offsetToFetch, requiredLimit);
        } else {
            call = savedSearchApi.getUserSavedSearches(this.userAccount.getLoggedInUserId(), offsetToFetch, requiredLimit);
        }
        Response<SavedSearchList> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            Logger.error(TAG, "Exception getting saved search, returning error response to app", e);
            // An I/O failure becomes a service unavailable response, so the caller gets onError
            // instead of an exception.
            response = ApiErrors.serviceUnavailable();
        }
        if (response.isSuccessful()) {
            SavedSearchList newList = withItems(response.body());
            if (newList.items != null) {
                for (SavedSearch search : newList.items) {
                    // The new-results flag comes from what the ad repository has stored for each
                    // search.
                    search.setHasNewResults(adRepository.hasNewResults(search.getId()));
                }
            }
            // The cache and listeners are updated on the main thread.
            runOnMain(() -> {
            // The server's total replaces any count adjusted locally.
            savedSearches.totalCount = newList.totalCount;

            //Collect the fetched searches that are already cached
            List<SavedSearch> currentSearches = new ArrayList<>();

            boolean notifiedResultUpdate = false;

            //Replace the in-cache models with the fetched ones
            for (SavedSearch search : newList.items) {
                persistSearch(search);
                // A fetched search equal to a cached one replaces it at the same index. Only
                // searches not cached before can trigger a results notification.
                if (savedSearches.items.contains(search)) {
                    currentSearches.add(search);
                    int index = savedSearches.items.indexOf(search);
                    savedSearches.items.set(index, search);
                } else {
                    if (search.hasNewResults() && !notifiedResultUpdate) {
                        notifiedResultUpdate = true;
                    }
                }
            }

            //Remove the known saved searches already being tracked from the newList
            newList.items.removeAll(currentSearches);

            // After removeAll, newList holds only searches not cached before. They are appended to
            // the cache and are what the callback receives, together with the server's totalCount.
            savedSearches.items.addAll(newList.items);
            LoadListener cbInner = callback.get();
            if (cbInner != null) {
                cbInner.onLoaded(newList);
            }
            if (notifiedResultUpdate) {
                notifyResultsUpdated();
            }
            enqueueAllBadges(newList);
            // Only a successful fetch refreshes lastFetchTime. A failure zeroes it, so the next
            // load fetches again.
            lastFetchTime = System.currentTimeMillis();
            taskQueue.processQueue();
            });
        } else {
            LoadListener cbInner = callback.get();
            if (cbInner != null) {
                cbInner.onError(ApiErrors.toErrorCode(response.code()));
            }
            lastFetchTime = 0;
            taskQueue.processQueue();
        }
    }

    private void persistSearch(SavedSearch search) {
        // Each search takes two keys in this file: its ID maps to its URL, and its ID plus
        // "description" maps to its description. apply() writes asynchronously.
        SharedPreferences prefs = AppContext.getApplication().getSharedPreferences("SavedSearchSharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(search.getId(), search.getSearchUrl());
        editor.putString(search.getId() + "description", search.getDescription());
        editor.apply();
    }

    private void removePersisted(String id) {
        SharedPreferences prefs = AppContext.getApplication().getSharedPreferences("SavedSearchSharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(id);
        editor.remove(id + "description");
        editor.apply();
    }

    private static void clearPreferences() {
        SharedPreferences prefs = AppContext.getApplication().getSharedPreferences("SavedSearchSharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Wipes every stored search; this runs on logout.
        editor.clear();
        editor.apply();
    }

    static void resetPreferences() {
        clearPreferences();
    }

    private void enqueueAllBadges(SavedSearchList list) {
        for (SavedSearch search : list.items) {
            badgeUpdater.enqueue(search);
        }
    }

    /**
     * Indicates whether or not there is more data when considering a provided offset, or the total number of items returned from a search query
     *
     * @param offset the offset to consider
     * @return true, if there are more items to load, otherwise false
     */
    private boolean hasMore(int offset) {
        // With no searches known there is nothing to serve from cache, so load() falls back to the
        // first-page and fetch branches.
        if (savedSearches.totalCount == 0) {
            return false;
        }
        int targetSize = Math.min(offset + getPageSize(), savedSearches.totalCount);
        return savedSearches.items.size() >= targetSize;
    }

    private void registerLifecycle() {
        //Create a lifecycle that runs all save searches through ad fetchs after an activity is considered resumed
        AppContext.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Every resume queues all cached searches, and the badge updater skips those whose
                // check is not due.
                INSTANCE.refreshOnResume();
            }
        });
    }

    /**
     * Indicates whether or not the last remote request was made too long ago
     *
     * @return true, if the last remote request was made too long ago, otherwise false
     */
    protected boolean isStale() {
        // Uses the system clock, not timeProvider. A lastFetchTime of 0 is always stale.
        long fiveMinutesAgo = System.currentTimeMillis() - TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES);
        return lastFetchTime < fiveMinutesAgo;
    }

    //endregion
}
