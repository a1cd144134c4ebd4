package com.ebay.app.common.analytics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each analytics hit to every registered listener (Google Analytics, Crashlytics), one hit at
 * a time: the tracker builds a hit in one shared buffer, and hits come from network threads too.
 */
public class AnalyticsManager {

    private static final AnalyticsManager instance = new AnalyticsManager();

    private final List<AnalyticsListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean enabled = true;

    public static AnalyticsManager getInstance() {
        return instance;
    }

    /**
     * A listener added twice still gets each hit once.
     */
    public void addListener(AnalyticsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * While disabled (the user declined analytics), no hit reaches the listeners.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    synchronized void sendEvent(AnalyticsTracker hit) {
        if (!enabled) {
            return;
        }
        for (AnalyticsListener listener : listeners) {
            listener.onEvent(hit);
        }
    }

    synchronized void sendPageView(AnalyticsTracker hit) {
        if (!enabled) {
            return;
        }
        for (AnalyticsListener listener : listeners) {
            listener.onPageView(hit);
        }
    }

    synchronized void sendScreenView(AnalyticsTracker hit) {
        if (!enabled) {
            return;
        }
        for (AnalyticsListener listener : listeners) {
            listener.onScreenView(hit);
        }
    }

    public interface AnalyticsListener {
        void onEvent(AnalyticsTracker analyticsData);

        void onPageView(AnalyticsTracker analyticsData);

        default void onScreenView(AnalyticsTracker analyticsData) {
        }

        default void onSocialEvent(AnalyticsTracker analyticsData) {
        }
    }
}
