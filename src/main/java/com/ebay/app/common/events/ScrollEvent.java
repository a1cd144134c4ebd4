package com.ebay.app.common.events;

/**
 * The scroll position of the ad page, with the height of the view that fades as it scrolls away.
 */
public class ScrollEvent {
    public final boolean isActive;
    public final int scrollPosition;
    public final int height;

    public ScrollEvent(boolean isActive, int scrollPosition, int height) {
        this.isActive = isActive;
        this.scrollPosition = scrollPosition;
        this.height = height;
    }
}
