/*
 * Lets a debug user pick the backend environment and report how startup should go. The options are
 * the keys of ApiRegistry's endpoints, and the one equal to the stored site id starts checked. A
 * tap writes the choice straight into AppSettings. The OK button and the failure button each end
 * through finish, which tells the listener whether startup should be forced to fail.
 */
package com.ebay.app.common.debug;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.ebay.app.common.fragments.dialogs.BaseDialogFragment;
import com.ebay.app.common.networking.api.ApiRegistry;
import com.ebay.app.common.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The hidden debug dialog of the splash screen: picks the backend environment the app talks to.
 * Closing it with OK keeps the startup as it is; "Force startup failure" asks the caller to fail
 * it.
 */
public class DebugDialog extends BaseDialogFragment {

    /**
     * Implemented by the caller: told false after OK and true after "Force startup failure".
     */
    public interface DialogFinishedListener {
        void onDebugDialogFinished(boolean forceStartupFailure);
    }

    private DialogFinishedListener listener;

    /**
     * The listener is held only in a field, not in the fragment's arguments, so finish checks it
     * for null.
     */
    public static DebugDialog newInstance(DialogFinishedListener listener) {
        DebugDialog dialog = new DebugDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<String> environments = new ArrayList<>(ApiRegistry.getInstance().getEndpoints().keySet());
        final AppSettings appSettings = AppSettings.getInstance();
        // indexOf gives -1 when the stored site id is not among the endpoint keys, and then no
        // item starts checked.
        int checked = environments.indexOf(appSettings.getSiteId());
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Debug")
                .setSingleChoiceItems(environments.toArray(new String[0]), checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves the choice on each tap, before any button is pressed, so leaving
                        // the dialog another way keeps the last tapped environment.
                        appSettings.setSiteId(environments.get(which));
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish(false);
                    }
                })
                .setNeutralButton("Force startup failure", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish(true);
                    }
                })
                .create();
    }

    /**
     * With no listener the chosen environment is still saved, but no outcome is reported.
     */
    private void finish(boolean forceStartupFailure) {
        if (listener != null) {
            listener.onDebugDialogFinished(forceStartupFailure);
        }
    }
}
