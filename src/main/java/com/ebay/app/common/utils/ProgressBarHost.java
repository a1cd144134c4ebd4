package com.ebay.app.common.utils;

/**
 * A screen that shows a progress bar while work it started runs.
 */
public interface ProgressBarHost {
    void showProgressBar();

    void hideProgressBar();
}
