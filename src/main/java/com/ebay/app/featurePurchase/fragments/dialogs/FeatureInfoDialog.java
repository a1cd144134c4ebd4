/*
 * Builds the dialog from its arguments alone. newInstance packs the title, graphic resource, ad
 * id, feature and highlight flag into a Bundle, and onCreateDialog reads them back. Because of
 * this, the fragment can be recreated with the same content. The OK button only closes the dialog.
 */
package com.ebay.app.featurePurchase.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ebay.app.R;
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment;
import com.ebay.app.featurePurchase.models.PurchasableFeature;

/**
 * Explains one feature: its title and help graphic, closed with the OK button, which takes the
 * focus when the caller asks for it to be highlighted.
 */
public class FeatureInfoDialog extends BaseDialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_GRAPHIC = "graphic";
    private static final String ARG_AD_ID = "adId";
    private static final String ARG_FEATURE = "feature";
    private static final String ARG_HIGHLIGHT = "highlightChoose";

    public static FeatureInfoDialog newInstance(String title, int graphicResId, String adId, PurchasableFeature feature, boolean highlightChooseButton) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_GRAPHIC, graphicResId);
        args.putString(ARG_AD_ID, adId);
        args.putParcelable(ARG_FEATURE, feature);
        args.putBoolean(ARG_HIGHLIGHT, highlightChooseButton);
        FeatureInfoDialog dialog = new FeatureInfoDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setPositiveButton(R.string.OK, null);
        // newInstance always stores the graphic, so -1 appears here only when the caller passes
        // it. That gives a dialog with just a title and OK.
        int graphic = args.getInt(ARG_GRAPHIC, -1);
        if (graphic != -1) {
            ImageView image = new ImageView(requireContext());
            image.setImageResource(graphic);
            // Keeps the picture's aspect ratio when it is scaled to fit the dialog.
            image.setAdjustViewBounds(true);
            builder.setView(image);
        }
        final AlertDialog dialog = builder.create();
        if (args.getBoolean(ARG_HIGHLIGHT)) {
            // An AlertDialog's buttons exist only once it is shown, so the focus request waits for
            // the show listener rather than running right after create.
            dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus());
        }
        return dialog;
    }
}
