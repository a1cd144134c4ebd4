package com.ebay.app.common.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ebay.app.common.activities.BaseActivity;

/**
 * Base of the app's fragments: reaches the BaseActivity that hosts it for the progress bar and
 * the network failure dialog.
 */
public class BaseFragment extends Fragment {

    /** The hosting activity when it is a BaseActivity, else null. */
    public BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    public void showProgressBar() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showProgressBar();
        }
    }

    public void hideProgressBar() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.hideProgressBar();
        }
    }

    public void startNetworkFailureDialog() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.startNetworkFailureDialog();
        }
    }
}
