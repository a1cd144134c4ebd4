package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of contact buttons at the foot of the ad details screen.
 */
public class ContactButtonBarBase extends LinearLayout {

    /** When set, a bind hides the bar; kept across a rotation. */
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
        return getVisibility() != VISIBLE;
    }

    /**
     * Slides the bar up into view from below its own height; once shown, it does not slide in again.
     */
    public void animateIn(long duration) {
        setVisibility(VISIBLE);
        setTranslationY(getHeight());
        animate().translationY(0).setDuration(duration);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
