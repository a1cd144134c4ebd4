/*
 * Offers an ad's extended infos in a plain list dialog and reports the one picked to a listener.
 */
package com.ebay.app.common.adDetails.views.propertygroup;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ebay.app.common.models.ad.extendedInfo.ExtendedInfo;

import java.util.List;

/**
 * Lists an ad's extended infos by label; picking one tells the listener.
 */
public class ExtendedInfoDialog {
    private final Context context;

    public ExtendedInfoDialog(Context context) {
        this.context = context;
    }

    public void show(View anchor, final List<ExtendedInfo> extendedInfos, final ExtendedInfoListener listener) {
        // Labels keep the list's order, so the dialog's item index which maps straight back to the
        // same ExtendedInfo; an empty list gives a dialog with no items.
        String[] labels = new String[extendedInfos.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = extendedInfos.get(i).getLabel();
        }
        new AlertDialog.Builder(context)
                .setItems(labels, (dialog, which) -> listener.onExtendedInfoSelected(extendedInfos.get(which)))
                .show();
    }
}
