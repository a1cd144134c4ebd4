/*
 * A text view that names one of three visibility levels for an ad, each with its own string
 * resource.
 */
package com.ebay.app.myAds.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ebay.app.R;

/**
 * Shows how visible a user's ad is in the search results: low, medium or high.
 */
public class AdPerformanceVisibilityIndicator extends AppCompatTextView {

    public AdPerformanceVisibilityIndicator(Context context) {
        super(context);
    }

    public AdPerformanceVisibilityIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLowVisibility() {
        show(R.string.AdVisibilityLow);
    }

    public void showMediumVisibility() {
        show(R.string.AdVisibilityMedium);
    }

    public void showHighVisibility() {
        show(R.string.AdVisibilityHigh);
    }

    /**
     * Setting a level also makes the view visible, so a layout can start it hidden until a level
     * is known; nothing here hides it again.
     */
    private void show(int textId) {
        setText(textId);
        setVisibility(VISIBLE);
    }
}
