package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of contact buttons at the foot of the ad details screen.
 */
public class ContactButtonBarBase extends LinearLayout {

    /** Set once the bar has slid in; kept across a rotation so it does not slide in again. */
    protected Boolean enabled = false;

    public ContactButtonBarBase(Context context) {
        this(context, null);
    }

    public ContactButtonBarBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactButtonBarBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    public boolean shouldAnimate() {
        return !enabled;
    }

    /**
     * Slides the bar up into view from below its own height.
     */
    public void animateIn(long duration) {
        enabled = true;
        setVisibility(VISIBLE);
        setTranslationY(getHeight());
        animate().translationY(0).setDuration(duration);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
