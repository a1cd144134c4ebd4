/*
 * Asks the user for a reason before an ad is deleted and reports the button pressed back to a
 * fragment. newInstance packs the dialog name, the caller's argument bundle and the class of the
 * target fragment into the dialog's arguments, and onCreateDialog reads that class back to build a
 * single-choice list of reasons. Both buttons pass their button id and the class to notifyClick;
 * Delete first writes the checked reason into the bundle getParams returns.
 */
package com.ebay.app.myAds.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ebay.app.R;
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment;

/**
 * Asks why the ad is deleted. Both buttons go to the target fragment's onClick with the given
 * arguments; Delete adds the chosen reason under "deleteIdReason".
 */
public class DeleteAdReasonDialog extends BaseDialogFragment {
    private static final String ARG_TARGET = "target";

    public static DeleteAdReasonDialog newInstance(Bundle args, Fragment target) {
        Bundle dialogArgs = new Bundle();
        dialogArgs.putString(ARG_DIALOG_NAME, "deleteReasonDialog");
        dialogArgs.putBundle(ARG_PARAMS, args);
        // A Bundle cannot hold the fragment object itself, so only its class is stored, and
        // notifyClick receives a class rather than a live instance.
        dialogArgs.putSerializable(ARG_TARGET, target.getClass());
        DeleteAdReasonDialog dialog = new DeleteAdReasonDialog();
        dialog.setArguments(dialogArgs);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Class<?> target = (Class<?>) requireArguments().getSerializable(ARG_TARGET);
        final String[] reasons = getResources().getStringArray(R.array.delete_ad_reasons);
        // Row 0 starts checked, so the Delete handler always finds a checked row even when the
        // user taps Delete without choosing.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.deleteAdTitle)
                .setSingleChoiceItems(reasons, 0, null)
                .setPositiveButton(R.string.Delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The checked row indexes the same array the list was built from, so row 2
                        // puts reasons[2] under deleteIdReason.
                        int checked = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        getParams().putString("deleteIdReason", reasons[checked]);
                        notifyClick(target, which);
                    }
                })
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel adds no reason, and the target tells the two buttons apart by
                        // which.
                        notifyClick(target, which);
                    }
                })
                .create();
    }
}
