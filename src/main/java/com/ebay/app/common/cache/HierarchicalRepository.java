package com.ebay.app.common.cache;

import com.ebay.app.common.BaseRequest;
import com.ebay.app.common.models.HierarchicalItem;
import com.ebay.app.common.networking.ResponseFetcher;
import com.ebay.app.common.networking.api.ApiErrors;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.startup.SplashTaskState.TaskSkipped;
import com.ebay.app.common.startup.SplashTaskState.TaskSucceeded;
import com.ebay.app.common.utils.Callback2;
import com.ebay.core.logging.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import retrofit2.Response;

/**
 * Holds one tree of items in memory with an id index, filled from the store and then the network.
 * The getters never block: while nothing is loaded they start a load and return a fallback value.
 */
public abstract class HierarchicalRepository<T extends HierarchicalItem<T>> {
    /**
     * The network fetch is skipped while data is present and was loaded or confirmed under an hour
     * ago. For example, 59 minutes means no request and 61 minutes means a request.
     */
    private static final long cacheExpiryMillis = TimeUnit.HOURS.toMillis(1);
    private boolean isRefreshing;
    /**
     * Weak references, so waiting callers are not kept alive by the repository. A callback
     * collected before a load ends is dropped, and each one that remains gets exactly one outcome.
     */
    private ConcurrentLinkedQueue<WeakReference<Callback2<Void>>> pendingCallbacks = new ConcurrentLinkedQueue<>();
    private T rootItem;
    private Map<String, T> itemsById;
    /**
     * Maps lowercased names to lowercased ids. setRootItem adds to this map without clearing it.
     */
    private Map<String, String> nameToIdMap = new HashMap<>();
    /**
     * 0 means never loaded, so isCacheFresh is false until a fetch succeeds or returns 304.
     */
    private long lastLoadTime = 0;
    protected Executor executor;
    private Object lock = new Object();
    protected BaseRequest<T> store;
    protected ResponseFetcher<T> apiService;
    private final PublishSubject<TaskSkipped> loadedSubject = PublishSubject.create();
    private final PublishSubject<TaskSucceeded> errorSubject = PublishSubject.create();

    /**
     * notifyLoaded calls this before any queued callback, so the loaded event always comes first.
     */
    private final Callback2<Void> storeCallback = new Callback2<Void>() {
        @Override public void onSuccess(Void rawObject) {
            loadedSubject.onNext(TaskSkipped.INSTANCE);
        }

        @Override public void onFail(ApiErrorResult error) {
            errorSubject.onNext(new TaskSucceeded(error));
        }
    };

    protected HierarchicalRepository(BaseRequest<T> storeRequest, Executor executor, ResponseFetcher<T> api) {
        this.store = storeRequest;
        this.executor = executor;
        this.apiService = api;
    }

    /**
     * Retrieves the root of the data model.  If the root isn't in memory yet, a load is started.
     */
    public synchronized T getRootItem() {
        if (rootItem == null) {
            ensureLoaded();

            // no data yet; return a fallback root so callers can keep going
            return getFallbackRoot();
        }

        return rootItem;
    }

    /**
     * Returns a Map of all items in the hierarchy, keyed by ID.  If nothing is loaded yet, a load is started
     * and an empty map is returned.
     */
    public Map<String, T> getItemsById() {
        // Read the field once so the null check and the return see the same map even if clear()
        // runs in between.
        Map<String, T> items = itemsById;
        if (items == null) {
            ensureLoaded();

            // no data yet; return an empty collection so the client can continue
            return new HashMap<>();
        }

        return items;
    }

    /**
     * Returns an item matching a specific ID.
     *
     * If the item is nonexistent or null, the root item will be returned instead.
     */
    public T getItem(String id) {
        // Unknown or null ids resolve to the root, which may be the fallback root while loading.
        if (id == null || getItemsById().get(id) == null) {
            return getRootItem();
        }
        return getItemsById().get(id);
    }

    /**
     * Returns a list of items matching a specific set of IDs.
     *
     * All non-null items found will be returned.
     */
    public List<T> getItems(List<String> ids) {
        List<T> items = new ArrayList<>();
        for (String id : ids) {
            T item = getItemsById().get(id);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Translates an ID to a valid one if necessary.
     */
    public String getValidId(String id) {
        // If getItem throws, for example because no root is available yet, the id is returned
        // unchanged.
        try {
            return getItem(id).getId();
        } catch (Exception ex) {
            Logger.error(getLogTag(),
                    "Failed to get " + id + " for " + getClass().getSimpleName() + ".  Assuming ID is valid", ex);
            return id;
        }
    }

    /**
     * Refreshes hierarchy data if possible.
     */
    public void refresh() {
        refreshWithCallback(null);
    }

    /**
     * Refreshes hierarchy data if possible.
     *
     * The callback is notified once the data is loaded or loading fails.
     */
    public void refreshWithCallback(Callback2<Void> callback) {
        // Register the callback before branching, so whichever load finishes next answers it.
        addCallback(callback);

        // Data in memory answers at once. The network load still runs but returns without a
        // request while the data is under an hour old.
        if (!isEmpty()) {
            notifyLoaded();
            startNetworkLoad();
        } else if (!isRefreshing) {
            // Nothing loaded and no load running: the store read and the network fetch are both
            // queued, and their order depends on the executor. If a load is already running, the
            // callback simply waits for it.
            startBackgroundRefresh();
            startNetworkLoad();
        }
    }

    /**
     * True while a store read or a network fetch is running, or while nothing is loaded yet.
     */
    public boolean isLoading() {
        return isRefreshing || isEmpty();
    }

    private void startBackgroundRefresh() {
        isRefreshing = true;
        executor.execute(this::finishBackgroundRefresh);
    }

    private void finishBackgroundRefresh() {
        // Only a non-empty tree from the store notifies; otherwise callbacks keep waiting for the
        // network result.
        if (tryLoadFromStore()) {
            notifyLoaded();
        }
        isRefreshing = false;
    }

    private void startNetworkLoad() {
        isRefreshing = true;

        executor.execute(this::fetchFromNetwork);
    }

    private void addCallback(Callback2<Void> callback) {
        if (callback != null) {
            synchronized (this) {
                pendingCallbacks.add(new WeakReference<>(callback));
            }
        }
    }

    // this method is always run on the background thread
    private void fetchFromNetwork() {
        if (isCacheFresh()) {
            notifyLoaded();
            isRefreshing = false;
            return;
        }

        try {
            // Decided before the request is sent, from whether anything is in memory.
            boolean root = isEmpty();

            Response<T> response = apiService.fetch(root);

            if (response != null && response.isSuccessful()) {
                // The tree is replaced before listeners are notified, so they read the new data.
                // It is saved to the store only after that.
                T newItem = processItem(response.body());

                setRootItem(newItem);
                lastLoadTime = System.currentTimeMillis();
                notifyLoaded();
                store.save(newItem);
            } else {
                // A missing response is reported as 500.
                int errorCode = response == null ? 500 : response.code();

                // 304 means unchanged: it restarts the one-hour window and counts as a successful
                // load. Any other failing code is reported as an error.
                if (errorCode != 304) {
                    notifyError(new ApiErrorResult(
                            ApiErrors.toErrorCode(errorCode),
                            errorCode,
                            response != null ? response.message() : null));
                } else {
                    // nothing changed
                    lastLoadTime = System.currentTimeMillis();
                    notifyLoaded();
                }
            }
        } catch (IOException e) {
            // Only IOException is caught here; other exceptions leave the method after finally
            // clears isRefreshing.
            Logger.error(getLogTag(), "Exception attempting to call retrieve data from server", e);
            notifyError(ApiErrorResult.networkFailure());
        } finally {
            isRefreshing = false;
        }
    }

    private boolean isCacheFresh() {
        // Example: lastLoadTime 0 is always stale, and a load 3,600,001 ms ago is stale too.
        return !isEmpty() && (lastLoadTime >= System.currentTimeMillis() - cacheExpiryMillis);
    }

    private void notifyLoaded() {
        // A separate lock serialises draining. poll() removes each entry, so no callback is
        // answered twice even if two loads finish together.
        synchronized (lock) {
            notifyCallbackSuccess(storeCallback);
            WeakReference<Callback2<Void>> callbackRef;
            while ((callbackRef = pendingCallbacks.poll()) != null) {
                Callback2<Void> callback = callbackRef.get();
                if (callback != null) {
                    callback.onSuccess((Void) null);
                }
            }
        }
    }

    private void notifyError(ApiErrorResult error) {
        synchronized (lock) {
            errorSubject.onNext(new TaskSucceeded(error));
            WeakReference<Callback2<Void>> callbackRef;
            while ((callbackRef = pendingCallbacks.poll()) != null) {
                Callback2<Void> callback = callbackRef.get();
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        }
    }

    /**
     * Returns a rx event that notifies observers when data is loaded.
     * It doesn't emit any data that you need to read.
     */
    public Observable<TaskSkipped> getLoadedEvents() {
        return loadedSubject;
    }

    /**
     * Returns a rx event that notifies observers when data load fails.
     * The payload of the event is a TaskSucceeded wrapping the error.
     */
    public Observable<TaskSucceeded> getErrorEvents() {
        return errorSubject;
    }

    /**
     * Returns true if there's at least one rx observer hooked up to this repository's error events.
     */
    public boolean hasErrorSubscribers() {
        return errorSubject.hasObservers();
    }

    /**
     * A stored tree is pruned when the subclass opts in, then validated. A null or invalid tree
     * leaves the current data untouched and returns false.
     */
    private boolean tryLoadFromStore() {
        T rootItemFromStore = processItem(store.load());

        if (rootItemFromStore != null && isItemValid(rootItemFromStore)) {
            synchronized (this) {
                // A tree that is already loaded, for example by the network fetch, is kept.
                if (!isEmpty()) {
                    return false;
                }
                setRootItem(rootItemFromStore);

                return !isEmpty();
            }
        }

        return false;
    }

    private T processItem(T newItem) {
        // Pruning happens only when a subclass returns true from shouldCopyItems; null passes
        // through unchanged.
        if (shouldCopyItems() && newItem != null) {
            HierarchyPruner<T> pruner = new HierarchyPruner<>();
            newItem = pruner.prune(newItem);
        }
        return newItem;
    }

    /**
     * Synchronized so rootItem and itemsById change together as isEmpty sees them. The subclass
     * hooks run while the monitor is held.
     */
    protected synchronized void setRootItem(T item) {
        this.rootItem = item;
        itemsById = buildIdMap(rootItem);
        onRootChanged();
        onItemsChanged();
    }

    public void addItem(T item) {
        // Requires a loaded tree, because itemsById is null before the first load. It updates the
        // id index only, not the tree or the name map.
        itemsById.put(item.getId(), item);

        onRootChanged();
        onItemsChanged();
    }

    protected abstract boolean isItemValid(T item);

    protected abstract String getLogTag();

    protected abstract void onRootChanged();

    protected abstract void onItemsChanged();

    protected boolean shouldCopyItems() {
        return false;
    }

    protected abstract T getFallbackRoot();

    private Map<String, T> buildIdMap(T root) {
        HashMap<String, T> items = new HashMap<>();
        indexItem(root, items);
        return items;
    }

    /**
     * Depth-first over the whole tree. A later duplicate id replaces an earlier one. Ids, names
     * and child lists must be non-null.
     */
    private void indexItem(T node, Map<String, T> items) {
        if (node == null) {
            return;
        }

        items.put(node.getId(), node);
        nameToIdMap.put(node.getName().toLowerCase(), node.getId().toLowerCase());

        for (T child : node.getChildren()) {
            indexItem(child, items);
        }
    }

    public int getItemCount() {
        Map<String, T> items = itemsById;
        return items != null ? items.size() : 0;
    }

    public synchronized boolean isEmpty() {
        // Empty if either half is missing; setRootItem sets both together.
        return rootItem == null || itemsById == null;
    }

    public synchronized void clear() {
        // lastLoadTime is kept, but isCacheFresh also needs data, so the next refresh reloads from
        // the store and the network.
        itemsById = null;
        rootItem = null;
    }

    private void ensureLoaded() {
        refresh();
    }

    protected void notifyCallbackSuccess(Callback2<Void> callback) {
        callback.onSuccess((Void) null);
    }

    public String getRootId() {
        return getRootItem().getId();
    }

    public List<String> getRootIds() {
        // Returns a new mutable list holding only the root id.
        return new ArrayList<>(Arrays.asList(getRootId()));
    }
}
