package com.ebay.app.common.fragments.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ebay.app.common.utils.ToastUtils;
import com.ebay.app.userAccount.login.activities.LoginActivity;

/**
 * Base of the app's dialogs. A dialog reports its buttons and keys to a target named by class:
 * the activity, or a fragment of it, of that class, when it implements the listener. The target
 * is looked up when the event happens, so the dialog survives the target being recreated.
 */
public class BaseDialogFragment extends DialogFragment {
    protected static final String ARG_DIALOG_NAME = "dialogName";
    protected static final String ARG_PARAMS = "params";

    /** Hears a dialog's buttons; actionId is one of DialogInterface.BUTTON_*. */
    public interface DialogCallback {
        void onClick(String dialogName, int actionId, Bundle params);
    }

    /** Hears a dialog's keys; returns true when it consumed the key. */
    public interface DialogKeyListener {
        boolean onKey(String dialogName, int keyCode, KeyEvent event, Bundle params);
    }

    /** Hears that a dialog's own layout was inflated, to fill in its views. */
    public interface DialogViewCallback {
        void onDialogViewCreated(String dialogName, View view, Bundle params);
    }

    /** Hears an action of a dialog other than its buttons. */
    public interface DialogClickListener {
        void onDialogAction(String dialogName, Bundle params);
    }

    /** Hears that a dialog was dismissed. */
    public interface DismissListener {
        void onDismissed();
    }

    public void show(FragmentActivity activity, FragmentManager fragmentManager) {
        show(activity, fragmentManager, getDialogName());
    }

    public void show(FragmentActivity activity, FragmentManager fragmentManager, String tag) {
        if (activity == null || activity.isFinishing() || fragmentManager == null) {
            return;
        }
        fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    /**
     * Opens the login screen, showing the message that tells why; the activity hears how it ended
     * under the request code.
     */
    protected void gotoLoginActivityForResult(Class<?> activityAfterLogin, String message, int requestCode, Bundle args) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (message != null) {
            ToastUtils.show(message, Toast.LENGTH_LONG);
        }
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    public String getDialogName() {
        Bundle args = getArguments();
        return args != null ? args.getString(ARG_DIALOG_NAME) : getTag();
    }

    protected Bundle getParams() {
        Bundle args = getArguments();
        return args != null ? args.getBundle(ARG_PARAMS) : null;
    }

    /**
     * The activity or one of its fragments (support or framework, such as a preference screen)
     * whose class is targetClass and that implements listenerType, or null.
     */
    protected <T> T findTarget(Class<?> targetClass, Class<T> listenerType) {
        FragmentActivity activity = getActivity();
        if (targetClass == null || activity == null) {
            return null;
        }
        if (targetClass.isInstance(activity) && listenerType.isInstance(activity)) {
            return listenerType.cast(activity);
        }
        T target = findTarget(activity.getSupportFragmentManager(), targetClass, listenerType);
        if (target == null) {
            for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
                if (targetClass.isInstance(fragment) && listenerType.isInstance(fragment)) {
                    return listenerType.cast(fragment);
                }
            }
        }
        return target;
    }

    /** findTarget for a target named by its class name, or null when there is no such class. */
    protected <T> T findListener(String targetClassName, Class<T> listenerType) {
        if (targetClassName == null) {
            return null;
        }
        try {
            return findTarget(Class.forName(targetClassName), listenerType);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private <T> T findTarget(FragmentManager fragmentManager, Class<?> targetClass, Class<T> listenerType) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (targetClass.isInstance(fragment) && listenerType.isInstance(fragment)) {
                return listenerType.cast(fragment);
            }
            if (fragment.isAdded()) {
                T child = findTarget(fragment.getChildFragmentManager(), targetClass, listenerType);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    protected void notifyClick(Class<?> targetClass, int actionId) {
        DialogCallback callback = findTarget(targetClass, DialogCallback.class);
        if (callback != null) {
            callback.onClick(getDialogName(), actionId, getParams());
        }
    }

    protected void notifyViewCreated(Class<?> targetClass, View view) {
        DialogViewCallback callback = findTarget(targetClass, DialogViewCallback.class);
        if (callback != null) {
            callback.onDialogViewCreated(getDialogName(), view, getParams());
        }
    }

    protected boolean notifyKey(Class<?> targetClass, int keyCode, KeyEvent event) {
        DialogKeyListener listener = findTarget(targetClass, DialogKeyListener.class);
        return listener != null && listener.onKey(getDialogName(), keyCode, event, getParams());
    }
}
