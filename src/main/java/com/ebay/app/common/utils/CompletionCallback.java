package com.ebay.app.common.utils;

/**
 * Told once when a task ends, with its result (null when it failed or had none).
 */
public interface CompletionCallback<T> {
    void onComplete(T result);
}
