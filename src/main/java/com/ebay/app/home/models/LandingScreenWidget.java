package com.ebay.app.home.models;

import android.content.Context;

import com.ebay.app.home.events.WidgetStateChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A card of the home feed. It starts LOADING and moves to READY_TO_DISPLAY, or to ERROR or SKIP
 * when it has nothing to show. The feed passes its lifecycle on to each widget.
 */
public abstract class LandingScreenWidget {

    public enum State {
        LOADING,
        READY_TO_DISPLAY,
        ERROR,
        SKIP
    }

    public enum WidgetType {
        SINGLE_AD_CARD,
        SPONSORED_AD_AFSN_HOME_FEED,
        SEARCH_LIST,
        PROGRESS,
        DISPLAY_AD,
        TEXT_AD
    }

    private State state = State.LOADING;

    public State getState() {
        return state;
    }

    /**
     * A change of state is posted as a {@link WidgetStateChangedEvent}, so the feed can drop
     * widgets that end in ERROR or SKIP.
     */
    public void setState(State state) {
        if (this.state != state) {
            this.state = state;
            EventBus.getDefault().post(new WidgetStateChangedEvent(this));
        }
    }

    public abstract WidgetType getWidgetType();

    public void onBind(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void requestAd(Context context) {
    }

    /**
     * Widgets of the same class and type are equal; subclasses add their own content.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || other.getClass() != getClass()) return false;
        return getWidgetType() == ((LandingScreenWidget) other).getWidgetType();
    }

    @Override
    public int hashCode() {
        return getWidgetType().hashCode();
    }
}
