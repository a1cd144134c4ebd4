/*
 * Builds the whole view in code from the Bundle written by newInstance. A vertical layout holds
 * the type's label, the price string as passed in, and one row per long-description entry. The
 * dialog always has an OK button that closes it. Select is added only when the selectable flag was
 * set; on tap it looks up a FeatureSelectionListener and hands it the stored ad id and listing
 * type. Since everything is read from arguments, a recreated fragment shows the same content.
 */
package com.ebay.app.featurePurchase.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ebay.app.R;
import com.ebay.app.common.fragments.dialogs.BaseDialogFragment;
import com.ebay.app.featurePurchase.models.PurchasableListingType;
import com.ebay.app.featurePurchase.views.FeatureSelectionListener;

/**
 * Explains one listing type: its label in the type's colors, its price and the lines of its long
 * description. When selection is offered, Select orders the type through the screen's
 * FeatureSelectionListener.
 */
public class ListingTypeInfoDialog extends BaseDialogFragment {
    private static final String ARG_AD_ID = "adId";
    private static final String ARG_TYPE = "listingType";
    private static final String ARG_PRICE = "price";
    private static final String ARG_SELECTABLE = "selectable";
    private static final String ARG_COLOR = "color";
    private static final String ARG_BACKGROUND = "backgroundColor";

    /**
     * color and backgroundColor are color values, not resource ids, since they go straight to
     * setTextColor and setBackgroundColor. The price arrives already formatted.
     */
    public static ListingTypeInfoDialog newInstance(String adId, PurchasableListingType listingType, String formattedPrice, boolean selectable, int color, int backgroundColor) {
        Bundle args = new Bundle();
        args.putString(ARG_AD_ID, adId);
        args.putParcelable(ARG_TYPE, listingType);
        args.putString(ARG_PRICE, formattedPrice);
        args.putBoolean(ARG_SELECTABLE, selectable);
        args.putInt(ARG_COLOR, color);
        args.putInt(ARG_BACKGROUND, backgroundColor);
        ListingTypeInfoDialog dialog = new ListingTypeInfoDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        // If the type comes back null, the label shows an empty string and no description rows are
        // added, while the price row still shows.
        final PurchasableListingType listingType = args.getParcelable(ARG_TYPE);
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // One dialog_padding dimension is applied to all four sides.
        int padding = getResources().getDimensionPixelSize(R.dimen.dialog_padding);
        content.setPadding(padding, padding, padding, padding);

        TextView label = new TextView(requireContext());
        label.setText(listingType != null ? listingType.getLocalizedLabel() : "");
        label.setTextColor(args.getInt(ARG_COLOR));
        label.setBackgroundColor(args.getInt(ARG_BACKGROUND));
        content.addView(label);

        TextView price = new TextView(requireContext());
        price.setText(args.getString(ARG_PRICE));
        content.addView(price);

        // A null description list adds nothing; three entries would add three rows below the
        // price.
        if (listingType != null && listingType.getLongDescriptionList() != null) {
            for (String line : listingType.getLongDescriptionList()) {
                TextView item = new TextView(requireContext());
                item.setText("\u2022 " + line);
                content.addView(item);
            }
        }

        // OK sits in the negative slot, which leaves the positive slot to Select when that button
        // is offered.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setView(content)
                .setNegativeButton(R.string.OK, null);
        if (args.getBoolean(ARG_SELECTABLE)) {
            builder.setPositiveButton(R.string.select, (dialog, which) -> {
                // The listener is looked up only when Select is tapped, not held by the dialog. If
                // none is found, the tap just closes the dialog.
                FeatureSelectionListener listener = findTarget(Fragment.class, FeatureSelectionListener.class);
                if (listener != null) {
                    // listingType can be null here when the argument was missing, and it is passed
                    // on as it is.
                    listener.onListingTypeSelected(args.getString(ARG_AD_ID), listingType);
                }
            });
        }
        return builder.create();
    }
}
