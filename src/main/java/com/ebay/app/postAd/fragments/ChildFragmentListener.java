package com.ebay.app.postAd.fragments;

/**
 * Hears whether a post step's form is complete each time the step checks it.
 */
public interface ChildFragmentListener {
    void onChildFragmentStateChanged(boolean isComplete);
}
