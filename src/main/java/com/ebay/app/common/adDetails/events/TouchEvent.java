/*
 * Wraps an Android MotionEvent so a touch can be passed around as one event object.
 */
package com.ebay.app.common.adDetails.events;

import android.view.MotionEvent;

public class TouchEvent {
    private MotionEvent event;

    public TouchEvent(MotionEvent event) {
        this.event = event;
    }

    public MotionEvent getEvent() {
        return event;
    }
}
