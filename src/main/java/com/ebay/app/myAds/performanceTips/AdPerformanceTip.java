package com.ebay.app.myAds.performanceTips;

import android.content.Context;

/**
 * Advice shown on a My Ads card: its text, and an optional button with the action it runs.
 */
public interface AdPerformanceTip {

    /**
     * False when the tip was computed from data that may be stale.
     */
    boolean isUpToDate();

    String getText(Context context);

    String getActionButtonText(Context context);

    Runnable getAction(Context context);
}
