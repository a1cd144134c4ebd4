/*
 * Recycler adapter that lists the ads of a purchase order along with their features. The
 * constructor loads those ads from MyAdsRepository. Each row is an AdFeatureViewHolder, which asks
 * this adapter for the order's features, contextual features, listing type and editing flag. The
 * adapter also serves as the FeatureSelectionCallback, keeping a per-ad feature map. It forwards
 * feature updates to its containing fragment when that fragment listens for them.
 */
package com.ebay.app.featurePurchase.adapters;

import android.view.View;

import com.ebay.app.common.adapters.AdListRecyclerViewAdapter;
import com.ebay.app.common.adapters.BaseRecyclerViewAdapter;
import com.ebay.app.common.adapters.viewholders.ClassifiedAdHolder;
import com.ebay.app.common.models.AdInterface;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.FeatureSelectionCallback;
import com.ebay.app.featurePurchase.adapters.ad.AdFeatureViewHolder;
import com.ebay.app.featurePurchase.fragments.PromoteFragment;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableItemOrder;
import com.ebay.app.featurePurchase.models.PurchasableListingType;
import com.ebay.app.featurePurchase.views.FeatureItemListener;
import com.ebay.app.myAds.repositories.MyAdsRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeaturePurchaseAdapter extends AdListRecyclerViewAdapter implements FeatureSelectionCallback, FeatureItemListener {
    /**
     * Replaced through setOrder, which redraws every row.
     */
    protected PurchasableItemOrder order;
    /**
     * Given to each holder as promoteEnabled, choosing interactive feature rows over read-only
     * ones.
     */
    private boolean showFeatures;
    private boolean allowEditing;
    /**
     * Filled only through setFeatures, keyed by ad id; getFeatures returns null for an ad never
     * set.
     */
    protected Map<String, List<PurchasableFeature>> featureMap = new LinkedHashMap<>();

    public FeaturePurchaseAdapter(PromoteFragment fragment, PurchasableItemOrder order, AdListRecyclerViewAdapter.DisplayType displayType,
                                  BaseRecyclerViewAdapter.ActivationMode activationMode, boolean showFeatures, boolean allowEditing) {
        // loadAds is static because it must run before the super constructor.
        super(fragment, loadAds(order.getOrderedAdIds()), displayType, activationMode);
        this.order = order;
        this.showFeatures = showFeatures;
        this.allowEditing = allowEditing;
    }

    @Override
    protected ClassifiedAdHolder getClassifiedAdHolder(View view, BaseRecyclerViewAdapter.ViewHolderConfig config) {
        return createFeatureHolder(view, config);
    }

    protected AdFeatureViewHolder createFeatureHolder(View view, BaseRecyclerViewAdapter.ViewHolderConfig config) {
        return new AdFeatureViewHolder(view, this, config, showFeatures);
    }

    public List<PurchasableFeature> getFeaturesForAd(Ad ad) {
        return order.getOrderedFeaturesForAd(ad.getId());
    }

    public List<PurchasableFeature> getContextualFeatures() {
        return order.getContextualFeatures();
    }

    public PurchasableListingType getListingTypeForAd(Ad ad) {
        return order.getOrderedListingTypeForAd(ad.getId());
    }

    public PurchasableItemOrder getOrder() {
        return order;
    }

    public void setOrder(PurchasableItemOrder newOrder) {
        order = newOrder;
        notifyDataSetChanged();
    }

    public boolean getAllowEditing() {
        return allowEditing;
    }

    /**
     * Ids with no ad in the repository are dropped, so the list can be shorter than the order's id
     * set.
     */
    private static List<Ad> loadAds(Set<String> adIds) {
        List<Ad> ads = new ArrayList<>();
        for (String s : adIds) {
            Ad ad = MyAdsRepository.getInstance().getAd(s);
            if (ad != null) {
                ads.add(ad);
            }
        }
        return ads;
    }

    @Override
    public void add(AdInterface ad) {
        // An equal ad already listed is replaced in place. For example, in [A, B, C], adding an
        // equal B removes index 1, inserts the new B at 1 and refreshes only row 1.
        if (!mAdList.contains(ad)) {
            super.add(ad);
        } else {
            int index = mAdList.indexOf(ad);
            mAdList.remove(index);
            mAdList.add(index, ad);
            notifyItemChanged(index);
        }
    }

    @Override
    public void onFeaturesUpdated(String adId, List<PurchasableFeature> features) {
        // If the fragment does not implement FeatureItemListener, the update is dropped.
        if (getContainingFragment() instanceof FeatureItemListener) {
            ((FeatureItemListener) getContainingFragment()).onFeaturesUpdated(adId, features);
        }
    }

    @Override
    public List<PurchasableFeature> getFeatures(String adId) {
        return featureMap.get(adId);
    }

    @Override
    public void setFeatures(String adId, List<PurchasableFeature> features) {
        featureMap.put(adId, features);
    }

}
