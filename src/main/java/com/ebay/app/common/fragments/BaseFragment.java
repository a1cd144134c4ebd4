package com.ebay.app.common.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ebay.app.R;
import com.ebay.app.common.activities.BaseActivity;
import com.ebay.app.common.activities.BaseActivity2;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment;
import com.ebay.app.common.fragments.dialogs.ConfirmationDialog;
import com.ebay.app.common.networking.api.ApiErrorCode;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.WindowUtils;
import com.ebay.app.featurePurchase.flows.BasePurchaseFlow;
import com.google.android.material.snackbar.Snackbar;

/**
 * Base of the app's fragments: reaches the BaseActivity that hosts it for the progress bar, the
 * fragment stack, the action bar and the error dialogs. Buttons of the dialogs it opens come back
 * to onClick.
 */
public class BaseFragment extends Fragment implements BaseDialogFragment.DialogCallback {

    /** The context the fragment is attached to; null before onAttach. */
    protected Context mContext;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean progressBarVisible;
    private boolean blockingProgressBarVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeProgressBarStates();
    }

    /** Called on each resume, for a fragment to show again the progress it was showing. */
    protected void resumeProgressBarStates() {
    }

    /** The hosting activity when it is a BaseActivity, else null. */
    public BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    /** The height of the system's status bar in pixels, for views drawn beneath it. */
    protected int getStatusBarHeight() {
        return WindowUtils.getInstance().getStatusBarHeight(getResources().getConfiguration());
    }

    public void showProgressBar() {
        progressBarVisible = true;
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showProgressBar();
        }
    }

    public void hideProgressBar() {
        progressBarVisible = false;
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.hideProgressBar();
        }
    }

    public boolean isProgressBarVisible() {
        return progressBarVisible;
    }

    /** The progress bar shown while the user must wait for the result before going on. */
    public void showBlockingProgressBar() {
        blockingProgressBarVisible = true;
        showProgressBar();
    }

    public void hideBlockingProgressBar() {
        blockingProgressBarVisible = false;
        hideProgressBar();
    }

    public boolean isBlockingProgressBarVisible() {
        return blockingProgressBarVisible;
    }

    /** The dialog's OK comes back to this fragment, in onNetworkFailureDialogClick. */
    public void startNetworkFailureDialog() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.startNetworkFailureDialog(getClass());
        }
    }

    public void onNetworkFailureDialogClick(Bundle data) {
    }

    protected void onNetworkUnavailable() {
        startNetworkFailureDialog();
    }

    protected void showNoNetworkSnackBar() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            Snackbar.make(activity.getRootView(), R.string.NoNetworkError, Snackbar.LENGTH_LONG).show();
        }
    }

    /** A network failure opens the network failure dialog; any other error the error dialog. */
    protected void handleNetworkError(ApiErrorResult error, Bundle params) {
        if (error != null && error.getErrorCode() == ApiErrorCode.NETWORK_FAILURE_ERROR) {
            onNetworkUnavailable();
        } else {
            showErrorDialog(error, null, null, params);
        }
    }

    /**
     * The error's message under the title (Error when null); OK opens the target, when one is
     * given.
     */
    protected void showErrorDialog(ApiErrorResult error, String title, Class<?> target, Bundle params) {
        String message = error != null && error.getMessage() != null ? error.getMessage() : getString(R.string.server_error);
        ConfirmationDialog.DialogBuilder builder = new ConfirmationDialog.DialogBuilder("errorDialog")
                .setTitle(title != null ? title : getString(R.string.Error))
                .setMessage(message)
                .setPositiveButton(getString(R.string.OK))
                .setArguments(params);
        if (target != null) {
            builder.setPositiveTarget(target);
        }
        showDialog(builder.build());
    }

    /** The message under the title (Error when null), in a dialog named by tag ("errorDialog" when null). */
    protected void showErrorDialog(String title, String tag, String message, Bundle params) {
        showDialog(new ConfirmationDialog.DialogBuilder(tag != null ? tag : "errorDialog")
                .setTitle(title != null ? title : getString(R.string.Error))
                .setMessage(message != null ? message : getString(R.string.server_error))
                .setPositiveButton(getString(R.string.OK))
                .setArguments(params)
                .build());
    }

    private void showDialog(ConfirmationDialog dialog) {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            dialog.show(activity, activity.getSupportFragmentManager());
        }
    }

    @Override
    public void onClick(String dialogName, int actionId, Bundle params) {
        if ("networkFailureDialog".equals(dialogName)) {
            onNetworkFailureDialogClick(params);
        }
    }

    /** The title the host's action bar shows for this fragment; null leaves it unchanged. */
    public String getActionBarTitle() {
        return null;
    }

    protected void updateActionBarTitle() {
        String title = getActionBarTitle();
        FragmentActivity activity = getActivity();
        if (title != null && activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    protected void invalidateOptionsMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    protected void sendScreenView(String screenName) {
        new AnalyticsTracker().sendScreenView(screenName);
    }

    protected void gotoActivity(Class<?> activityClass) {
        startActivity(new Intent(getActivity(), activityClass));
    }

    /** Opens the activity; when the user is not logged in, the login screen comes first. */
    protected void gotoLoginActivity(Class<?> activityAfterLogin) {
        gotoLoginActivity(activityAfterLogin, (Bundle) null);
    }

    protected void gotoLoginActivity(Class<?> activityAfterLogin, Bundle args) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.gotoLoginActivity(activityAfterLogin, args);
        }
    }

    /** Opens the login screen, showing the message that tells why, then the activity, if any. */
    protected void gotoLoginActivity(Class<?> activityAfterLogin, String message) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.gotoLoginActivity(activityAfterLogin, message);
        }
    }

    protected void logoutAndGoToHome(AnalyticsTracker tracker) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.logoutAndGoToHome(tracker);
        }
    }

    /** How this screen's feature purchases are paid: the configuration's purchase flow. */
    protected BasePurchaseFlow getPaymentStrategy() {
        return AppConfig.getInstance().createFeaturePurchaseHandler(getActivity());
    }

    /** Shows the fragment in place of this one on the host's fragment stack. */
    public void pushToStack(Fragment fragment) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity2) {
            ((BaseActivity2) activity).pushToStack(fragment);
        }
    }

    /** Goes back one fragment on the host's stack; at its bottom the host closes. */
    protected void popStack() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity2) {
            ((BaseActivity2) activity).popStack();
        } else if (activity != null) {
            activity.finish();
        }
    }

    protected void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /** Whether the post flow skips its check of the ad's features; only a step that says so does. */
    protected boolean isFeatureCheckSkipped() {
        return false;
    }
}
