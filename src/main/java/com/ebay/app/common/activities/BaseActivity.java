package com.ebay.app.common.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ebay.app.R;
import com.ebay.app.common.activities.lifecycle.ActivityLifecycleListener;
import com.ebay.app.common.config.DefaultAppConfig;
import com.ebay.app.common.fragments.dialogs.ConfirmationDialog;
import com.ebay.app.permissions.PermissionsChecker;

/**
 * Base of the app's activities. Reports its lifecycle to the configuration's lifecycle listener
 * (which shows the privacy consent dialog when it is due), and offers the progress, network
 * failure and settings helpers its screens share.
 */
public class BaseActivity extends AppCompatActivity {
    static final String GDPR_DIALOG_TAG = "gdpr_dialog_tag";

    private ActivityLifecycleListener lifecycleListener;

    private ActivityLifecycleListener getLifecycleListener() {
        if (lifecycleListener == null) {
            lifecycleListener = DefaultAppConfig.getInstance().createActivityLifecycleHandler();
        }
        return lifecycleListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycleListener().onActivityCreated(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getLifecycleListener().onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getLifecycleListener().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        getLifecycleListener().onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        getLifecycleListener().onActivityStopped(this);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getLifecycleListener().onActivitySaveInstanceState(this);
    }

    @Override
    protected void onDestroy() {
        getLifecycleListener().onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsChecker.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /** The view that holds the screen; snackbars attach to it. */
    public View getRootView() {
        return findViewById(android.R.id.content);
    }

    public void showProgressBar() {
    }

    public void hideProgressBar() {
    }

    /** Leaves the app: this activity and the ones below it in the task close. */
    public void exitApp() {
        finishAffinity();
    }

    /** Whether this screen may show the privacy consent dialog over itself. */
    public boolean canShowGdpr() {
        return true;
    }

    public boolean alreadyShowGdpr() {
        return getSupportFragmentManager().findFragmentByTag(GDPR_DIALOG_TAG) != null;
    }

    public void startNetworkFailureDialog() {
        new ConfirmationDialog.DialogBuilder("networkFailureDialog")
                .setTitle(getString(R.string.NetworkFailureTitle))
                .setMessage(getString(R.string.NoNetworkError))
                .setPositiveButton(getString(R.string.OK))
                .build()
                .show(this, getSupportFragmentManager());
    }

    /** Opens the system settings page of this app, where its permissions are granted. */
    public void goToSystemSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
