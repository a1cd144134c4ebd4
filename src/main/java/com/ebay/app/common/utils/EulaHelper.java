package com.ebay.app.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.ebay.app.R;
import com.ebay.app.common.config.EulaLinkProvider;
import com.ebay.app.common.events.EulaEvent;
import com.ebay.app.common.fragments.dialogs.ConfirmationDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * The end-user licence a user accepts once before posting: the "eulaDialog" shows where to read
 * it; the answer goes to the target class and, through handleEulaClick, is kept and announced as
 * a EulaEvent.
 */
public class EulaHelper {
    private static final String DIALOG_NAME = "eulaDialog";
    private static final String KEY_ACCEPTED = "EulaAccepted";

    private SharedPreferences preferences() {
        return AppContext.getContext().getSharedPreferences("EbayPrefs", Context.MODE_PRIVATE);
    }

    public boolean shouldShowEula() {
        return !preferences().getBoolean(KEY_ACCEPTED, false);
    }

    public void showEula(Class<?> target, FragmentActivity activity) {
        new ConfirmationDialog.DialogBuilder(DIALOG_NAME)
                .setTitle(activity.getString(R.string.terms_of_use))
                .setMessage(new EulaLinkProvider().getEulaLink())
                .setPositiveButton(activity.getString(R.string.OK))
                .setPositiveTarget(target)
                .setNegativeButton(activity.getString(R.string.Cancel))
                .setNegativeTarget(target)
                .setCancelTarget(target)
                .build()
                .show(activity, activity.getSupportFragmentManager());
    }

    /** An accepted licence is kept and the action waiting for it runs. */
    public void handleEulaClick(int which, Runnable onAccepted) {
        boolean accepted = which == DialogInterface.BUTTON_POSITIVE;
        if (accepted) {
            preferences().edit().putBoolean(KEY_ACCEPTED, true).apply();
        }
        EventBus.getDefault().post(new EulaEvent(DIALOG_NAME, which));
        if (accepted) {
            onAccepted.run();
        }
    }
}
