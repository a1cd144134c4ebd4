/*
 * A ScrollView that can be locked. While locked, it declines to intercept touches meant for
 * children and refuses the ACTION_DOWN that would start its own gesture, so it does not scroll.
 */
package com.ebay.app.postAd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView {

    private boolean scrollEnabled = true;

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLocked(boolean locked) {
        scrollEnabled = !locked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refusing only the down event is enough, because a view that returns false on ACTION_DOWN
        // gets no further events of that gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !scrollEnabled) {
            return false;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!scrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
