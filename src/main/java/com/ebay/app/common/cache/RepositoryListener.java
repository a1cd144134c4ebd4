package com.ebay.app.common.cache;

import com.ebay.app.common.networking.api.result.ApiErrorResult;

/**
 * Events are keyed by the string given to the fetch. A cache hit produces onSuccess with no
 * onRequestStarted; a miss produces onRequestStarted first.
 */
public interface RepositoryListener<T> {
	// New async request has started.
	void onRequestStarted(String key);

	// Async request failed.
	void onError(String key, ApiErrorResult error);

	// Data for the key is available, either from a request or from the cache.
	void onSuccess(String key, T data);

	/**
	 * A RepositoryListener that does nothing. Used so you don't have to override all methods from RepositoryListener in every implementation.
	 * Just override the methods you wish to use.
     */
	public class EmptyRepositoryListener<T> implements RepositoryListener<T> {
		@Override
		public void onRequestStarted(String key) {

		}

		@Override
		public void onError(String key, ApiErrorResult error) {

		}

		@Override
		public void onSuccess(String key, T data) {

		}
	}
}
