/*
 * Presents one ad row on the feature purchase list. Before binding, it generates the cars
 * attribute text if that text is blank. After the base presenter binds the ad, the holder renders
 * features in interactive or read-only form and the views refresh. Feature changes from the row go
 * to the adapter, which passes them to the fragment.
 */
package com.ebay.app.featurePurchase.adapters.ad;

import com.ebay.app.common.adapters.viewholders.ClassifiedAdPresenter;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.adapters.FeaturePurchaseAdapter;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.views.FeatureItemListener;
import com.ebay.core.logging.StringUtils;

import java.util.List;

public class AdFeaturePresenter extends ClassifiedAdPresenter<AdFeatureViewHolder> implements FeatureItemListener {
    public AdFeaturePresenter(AdFeatureViewHolder clickableHolder) {
        super(clickableHolder);
    }

    @Override
    public void present(Ad data) {
        // Generated only when blank, so existing attribute text is kept.
        if (StringUtils.isBlank(data.getAttributeFieldText())) {
            data.generateCarsAttributeFieldText();
        }
        super.present(data);
        updateFeatures(data);
        refreshViews();
    }

    private void updateFeatures(Ad ad) {
        // The stub is shown before rendering, and the lists are made visible after.
        holder.showFeatureStub();
        if (holder.isPromoteEnabled()) {
            holder.renderAdFeatures(ad);
        } else {
            holder.renderFeaturesOnly(ad);
        }
        holder.showListViews();
    }

    @Override
    public void onFeaturesUpdated(String adId, List<PurchasableFeature> features) {
        ((FeaturePurchaseAdapter) holder.getAdapter()).onFeaturesUpdated(adId, features);
    }
}
