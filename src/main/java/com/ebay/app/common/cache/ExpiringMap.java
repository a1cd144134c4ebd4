package com.ebay.app.common.cache;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;

/**
 * Items, each with a number (e.g. its former position), held for a while and then handed to
 * {@link #flush()} once the time is up, unless the timer is cancelled first.
 */
public abstract class ExpiringMap<T> {

    protected final Map<T, Integer> items;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable expiry = this::expire;
    private boolean flushed;
    private boolean cancelled;

    protected ExpiringMap(Map<T, Integer> items, long expiryMillis) {
        this.items = items;
        handler.postDelayed(expiry, expiryMillis);
    }

    public abstract void flush();

    private void expire() {
        if (!cancelled) {
            flushed = true;
            flush();
        }
    }

    public void cancelTimer() {
        cancelled = true;
        handler.removeCallbacks(expiry);
    }

    public Set<Map.Entry<T, Integer>> entrySet() {
        return items.entrySet();
    }

    public boolean hasFlushed() {
        return flushed;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
