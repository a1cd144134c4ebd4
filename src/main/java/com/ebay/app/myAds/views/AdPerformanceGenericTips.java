/*
 * A vertical view holding a tip's text above a single button; the caller sets the text, the button
 * label, whether the button shows and what it runs.
 */
package com.ebay.app.myAds.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tip for making a user's ad perform better, with an optional button that acts on it.
 */
public class AdPerformanceGenericTips extends LinearLayout {

    private final TextView tipText;
    private final Button actionButton;

    public AdPerformanceGenericTips(Context context) {
        this(context, null);
    }

    public AdPerformanceGenericTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tipText = new TextView(context);
        actionButton = new Button(context);
        // The text is added first, so it sits above the button.
        addView(tipText);
        addView(actionButton);
    }

    public void setPerformanceTipText(CharSequence text) {
        tipText.setText(text);
    }

    public void setPerformanceTipActionButtonText(CharSequence text) {
        actionButton.setText(text);
    }

    public void showActionButton() {
        actionButton.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button leaves no empty space under the text.
     */
    public void hideActionButton() {
        actionButton.setVisibility(View.GONE);
    }

    public void setAction(final Runnable action) {
        // Each call replaces the previous listener, so the button runs the most recently set
        // action on each tap.
        actionButton.setOnClickListener(v -> action.run());
    }
}
