package com.ebay.app.postAd.fragments;

import android.os.Bundle;

import com.ebay.app.common.fragments.dialogs.BaseDialogFragment;

/**
 * A step of the post form opened from the main form (location and contact, details...): it is
 * tracked under its own screen name each time it shows, and hears the dialogs it opens.
 */
public abstract class PostAdFormFragment extends AbstractPostAdFragment implements BaseDialogFragment.DialogCallback {

    /** The screen name of the step, for posting or for editing. */
    protected abstract String getTrackingName();

    /** Clears what the step holds; a step without state of its own has nothing to clear. */
    protected void resetForm() {
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenView(getTrackingName());
    }

    @Override
    public void onClick(String dialogName, int which, Bundle params) {
    }
}
