/*
 * Shows an ad's active listing type as a colored text label: bindListingTypeLabel optionally
 * inflates a stub, fills the label view inside the ad layout, and asks getListingTypeColor for a
 * color looked up by type name in the app configuration, with a fixed text color as fallback.
 */
package com.ebay.app.featurePurchase.views.listingTypes;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ebay.app.R;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.models.ad.Ad;

import java.util.HashMap;

public class AdListingTypeLabelBinder {

    /**
     * Inflating the stub first puts the label view into the layout so the lookup below can find
     * it; if no view with that id is found, nothing is set.
     */
    public void bindListingTypeLabel(View adLayout, ViewStub stub, Context context, Ad ad) {
        if (stub != null) {
            stub.inflate();
        }

        TextView listingLabelText = (TextView) adLayout.findViewById(R.id.ad_listing_type_display_text);
        if (listingLabelText != null) {
            listingLabelText.setText(ad.getActiveListingTypeLabel());
            listingLabelText.setTextColor(getListingTypeColor(context, ad.getActiveListingType()));
        }
    }

    public int getListingTypeColor(Context context, String listingTypeName) {
        HashMap<String, Integer> listingTypeColorMap = AppConfig.getInstance().getListingTypeColors();
        if (listingTypeColorMap.containsKey(listingTypeName)){
            return ContextCompat.getColor(context, listingTypeColorMap.get(listingTypeName));
        }

        // default color for listing types without a configured color
        return ContextCompat.getColor(context, R.color.textPrimaryLightBackground);
    }
}
