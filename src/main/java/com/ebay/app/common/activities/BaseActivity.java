package com.ebay.app.common.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ebay.app.R;
import com.ebay.app.common.activities.lifecycle.ActivityLifecycleListener;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.config.DefaultAppConfig;
import com.ebay.app.common.fragments.dialogs.ConfirmationDialog;
import com.ebay.app.common.utils.ToastUtils;
import com.ebay.app.home.activities.HomeActivity;
import com.ebay.app.permissions.PermissionsChecker;
import com.ebay.app.userAccount.UserManager;
import com.ebay.app.userAccount.login.activities.LoginActivity;

/**
 * Base of the app's activities. Reports its lifecycle to the configuration's lifecycle listener
 * (which shows the privacy consent dialog when it is due), and offers the progress, network
 * failure and settings helpers its screens share.
 */
public class BaseActivity extends AppCompatActivity {
    static final String GDPR_DIALOG_TAG = "gdpr_dialog_tag";

    private static final int REQUEST_LOGIN = 7001;

    private ActivityLifecycleListener lifecycleListener;
    private Class<?> activityAfterLogin;
    private Bundle argsAfterLogin;

    private ActivityLifecycleListener getLifecycleListener() {
        if (lifecycleListener == null) {
            lifecycleListener = DefaultAppConfig.getInstance().createActivityLifecycleHandler();
        }
        return lifecycleListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            activityAfterLogin = (Class<?>) savedInstanceState.getSerializable("activityAfterLogin");
            argsAfterLogin = savedInstanceState.getBundle("argsAfterLogin");
        }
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
        outState.putSerializable("activityAfterLogin", activityAfterLogin);
        outState.putBundle("argsAfterLogin", argsAfterLogin);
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

    /**
     * The arguments the activity was started with: the intent's "args" bundle, else its extras,
     * empty when there are none.
     */
    public Bundle getArguments() {
        Bundle args = getIntent().getBundleExtra("args");
        if (args != null) {
            return args;
        }
        Bundle extras = getIntent().getExtras();
        return extras != null ? extras : new Bundle();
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
        startNetworkFailureDialog(null);
    }

    /** The dialog's OK goes to the target (a DialogCallback of that class), when one is given. */
    public void startNetworkFailureDialog(Class<?> target) {
        new ConfirmationDialog.DialogBuilder("networkFailureDialog")
                .setTitle(getString(R.string.NetworkFailureTitle))
                .setMessage(getString(R.string.NoNetworkError))
                .setPositiveButton(getString(R.string.OK))
                .setPositiveTarget(target)
                .build()
                .show(this, getSupportFragmentManager());
    }

    /** Opens the activity; when the user is not logged in, the login screen comes first. */
    public void gotoLoginActivity(Class<?> activityAfterLogin) {
        gotoLoginActivity(activityAfterLogin, (Bundle) null);
    }

    /** As gotoLoginActivity(Class), the activity getting args as its "args" extra. */
    public void gotoLoginActivity(Class<?> activityAfterLogin, Bundle args) {
        if (UserManager.getInstance().isLoggedIn()) {
            openActivityAfterLogin(activityAfterLogin, args);
        } else {
            startLogin(activityAfterLogin, args);
        }
    }

    /** Opens the login screen, showing the message that tells why, then the activity, if any. */
    public void gotoLoginActivity(Class<?> activityAfterLogin, String message) {
        if (message != null) {
            ToastUtils.show(message, Toast.LENGTH_LONG);
        }
        startLogin(activityAfterLogin, null);
    }

    private void startLogin(Class<?> activityAfterLogin, Bundle args) {
        this.activityAfterLogin = activityAfterLogin;
        argsAfterLogin = args;
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            openActivityAfterLogin(activityAfterLogin, argsAfterLogin);
        }
    }

    private void openActivityAfterLogin(Class<?> activityClass, Bundle args) {
        if (activityClass != null) {
            Intent intent = new Intent(this, activityClass);
            if (args != null) {
                intent.putExtra("args", args);
            }
            startActivity(intent);
        }
    }

    /** Signs the user out, reports it on the given tracker, and goes back to the home screen. */
    public void logoutAndGoToHome(AnalyticsTracker tracker) {
        UserManager.getInstance().resetLogin();
        tracker.sendEvent("LogoutSuccess");
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /** Opens the system settings page of this app, where its permissions are granted. */
    public void goToSystemSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
