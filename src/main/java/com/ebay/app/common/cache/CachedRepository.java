package com.ebay.app.common.cache;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import com.ebay.app.common.networking.api.ApiCallback;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.CompletionCallback;
import retrofit2.Call;

/**
 * Caches converted values per key and allows at most one Retrofit call in flight per key. The
 * listeners are shared across all keys.
 */
public abstract class CachedRepository<T, RawType> {
	protected ConcurrentHashMap<String, Call<RawType>> pendingCalls = new ConcurrentHashMap<>();
	protected ConcurrentHashMap<String, DatedValue<T>> cache = new ConcurrentHashMap<>();
	protected final Set<RepositoryListener<T>> listeners = Collections.synchronizedSet(Collections
			.newSetFromMap(new ConcurrentHashMap<RepositoryListener<T>, Boolean>()));

	/**
	 * Fetches an object and caches the result. If the object is already cached and fresh, delivers the cached object.
	 * If already requested and still waiting on the request, only notifies that a request has started.
	 *
	 * @param key ConcurrentHashMap key for starting async operation
	 * @param callableCall code to construct desired Retrofit Call object
	 */
	protected void fetchAndCache(final String key, Callable<Call<RawType>> callableCall) {
		fetchAndCacheWithCallback(key, callableCall, null);
	}

	/**
	 * Fetches an object and caches the result. If the object is already cached and fresh, delivers the cached object.
	 * If already requested and still waiting on the request, only notifies that a request has started.
	 *
	 * @param key ConcurrentHashMap key for starting async operation
	 * @param callableCall code to construct desired Retrofit Call object
	 */
	protected void fetchAndCacheWithCallback(final String key, Callable<Call<RawType>> callableCall, final CompletionCallback<T> callback) {
		// A fresh hit is answered from the cache without any request. Listeners are notified
		// before the callback.
		if (isCachedAndFresh(key)) {
			notifySuccess(key, getCached(key));

			if (callback != null) {
				callback.onComplete(getCached(key));
			}

		} else {
			// Immediately notify listeners that a network request has started
			notifyRequestStarted(key);

			// With a call already pending for this key, only listeners hear its result. The
			// callback passed to this call is never invoked.
			if (isRequestPending(key)) {
				// Do nothing. Let it finish and listeners to hear the latest version
			} else {
				try {
					enqueueCall(key, callableCall, callback);
				}
				catch (Exception e) {
					// Construction failed: clear any pending entry, report a network failure, and
					// complete the callback with null.
					e.printStackTrace();
					pendingCalls.remove(key);
					notifyError(key, ApiErrorResult.networkFailure());

					if (callback != null) {
						callback.onComplete(null);
					}
				}
			}
		}
	}

	/**
	 * Constructs the Retrofit Call and enqueues it.
	 *
	 * @param key ConcurrentHashMap key for starting async operation
	 * @param callableCall code to construct desired Retrofit Call object
	 * @param callback CompletionCallback invoked when the call has finished
     * @throws Exception if the call cannot be constructed
     */
	protected void enqueueCall(final String key, Callable<Call<RawType>> callableCall, final CompletionCallback<T> callback) throws Exception {
		Call<RawType> call = callableCall.call();
		// Registered before enqueueing, so a second fetch for the same key during the call sees it
		// pending and starts no duplicate.
		pendingCalls.put(key, call);

		call.enqueue(new ApiCallback<RawType>() {
			@Override
			public void onSuccess(RawType rawObject) {
				// On success the key stays pending until listeners have been notified. It is
				// removed before the callback runs.
				T response = convertRaw(rawObject);
				storeAndNotify(key, response);
				pendingCalls.remove(key);

				if (callback != null) {
					callback.onComplete(response);
				}
			}

			@Override
			public void onFail(ApiErrorResult error) {
				pendingCalls.remove(key);
				notifyError(key, error);

				if (callback != null) {
					callback.onComplete(null);
				}
			}
		});
	}

	// Checks if an async request is in progress
	protected boolean isRequestPending(String key) {
		return pendingCalls.containsKey(key);
	}

	// Converts the raw response into the cached type
	protected abstract T convertRaw(RawType rawObject);

	// @return true when cache should expire
	protected boolean isExpiryEnabled() {
		return false;
	}

	// @return true if the cached object is missing or expired
	private boolean isExpired(String key) {
		if (!cache.containsKey(key)) {
			return true;
		}

		if (isExpiryEnabled()) {
			long dateFetched = cache.get(key).getTimestamp();
			// The absolute value means a clock moved backwards still measures age. With the
			// 600,000 ms default, an entry fetched 660,000 ms ago is expired; at exactly 600,000
			// it is still fresh.
			long difference = Math.abs(System.currentTimeMillis() - dateFetched);

			return !(difference <= getCacheDurationMillis());
		}

		// With expiry off, entries stay until removed or cleared.
		return false;
	}

	// Transforms a result before it is cached
	protected abstract T postProcess(T object);

	// These results will be removed after this much time has passed
	// Default 10 minutes
	protected long getCacheDurationMillis() {
		return 600000;
	}

	// Returns the cached object for the key, or null
	protected T getCached(String key) {
		DatedValue<T> cachedValue = (key != null) ? cache.get(key) : null;
		return (cachedValue != null) ? cachedValue.getValue() : null;
	}

	// Checks if we have response for given key in the cache
	protected boolean isCachedAndFresh(String key) {
		return cache.containsKey(key) && !isExpired(key);
	}

	// Clears entire cache
	public void clearCache() {
		cache.clear();
	}

	protected void removeFromCache(String key) {
		cache.remove(key);
	}

	// Associates given object with given key and notifies listeners of success
	protected void storeAndNotify(String key, T object) {
		object = postProcess(object);
		putInCache(key, object);
		notifySuccess(key, object);
	}

	// Stores the object for the desired key
	protected void putInCache(String key, T object) {
		// A null key or value is not cached, but storeAndNotify still passes it to the listeners.
		if (key != null && object != null) {
			cache.put(key, new DatedValue<>(object));
		}
	}

	public void addListener(RepositoryListener<T> listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeListener(RepositoryListener<T> listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	protected void notifySuccess(String key, T object) {
		synchronized (listeners) {
			for (RepositoryListener<T> listener : listeners) {
				listener.onSuccess(key, object);
			}
		}
	}

	protected void notifyError(String key, ApiErrorResult error) {
		for (RepositoryListener<T> listener : listeners) {
			listener.onError(key, error);
		}
	}

	protected void notifyRequestStarted(String key) {
		synchronized (listeners) {
			for (RepositoryListener<T> listener : listeners) {
				listener.onRequestStarted(key);
			}
		}
	}
}
