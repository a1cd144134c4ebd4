/*
 * Row holder for an ad on the purchase list. It inflates a feature stub and a listing-type stub
 * once, when the holder is created. renderAdFeatures shows the ad's active listing type and its
 * purchasable features with fees from FeatureRepository, merged with the order's picks.
 * renderFeaturesOnly shows just the order's listing type and ordered features, with no listener or
 * callback. All order data and the fragment come through the FeaturePurchaseAdapter.
 */
package com.ebay.app.featurePurchase.adapters.ad;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.ebay.app.R;
import com.ebay.app.common.adapters.BaseRecyclerViewAdapter;
import com.ebay.app.common.adapters.viewholders.ClassifiedAdHolder;
import com.ebay.app.common.adapters.viewholders.ClassifiedAdPresenter;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.FeatureSelectionCallback;
import com.ebay.app.featurePurchase.adapters.FeaturePurchaseAdapter;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableListingType;
import com.ebay.app.featurePurchase.repositories.FeatureRepository;
import com.ebay.app.featurePurchase.views.PurchasableFeatureListView;
import com.ebay.app.featurePurchase.views.PurchasableFeatureRenderer;
import com.ebay.app.featurePurchase.views.listingTypes.ListingTypeListPresenter;
import com.ebay.app.featurePurchase.views.listingTypes.PurchasableListingTypeListView;

import java.util.List;

public class AdFeatureViewHolder extends ClassifiedAdHolder<FeaturePurchaseAdapter> {

    private boolean promoteEnabled;
    private ViewGroup featureStub;
    private PurchasableFeatureListView featureListView;
    private PurchasableListingTypeListView listingTypeListView;

    public AdFeatureViewHolder(View itemView, FeaturePurchaseAdapter adapter, BaseRecyclerViewAdapter.ViewHolderConfig config, boolean promoteEnabled) {
        super(itemView, adapter, config);
        this.promoteEnabled = promoteEnabled;
        // A ViewStub can only be inflated once, so both stubs are inflated here and every row
        // keeps both views.
        ViewStub stub = itemView.findViewById(R.id.my_ad_feature_stub);
        featureStub = (ViewGroup) stub.inflate();
        featureListView = itemView.findViewById(R.id.ad_feature_list_view);
        stub = itemView.findViewById(R.id.my_ad_listing_type_stub);
        // The inflated layout is not stored; its list view is looked up by id instead.
        stub.inflate();
        listingTypeListView = itemView.findViewById(R.id.ad_listing_type_list_view);
    }

    /**
     * Each call returns a new presenter bound to this holder; the ad argument is not used.
     */
    public AdFeaturePresenter createPresenter(Ad data) {
        return new AdFeaturePresenter(this);
    }

    public void showFeatureStub() {
        if (featureStub != null) {
            featureStub.setVisibility(View.VISIBLE);
        }
    }

    public void showListViews() {
        if (featureListView != null) {
            featureListView.setVisibility(View.VISIBLE);
        }
        if (listingTypeListView != null) {
            listingTypeListView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPromoteEnabled() {
        return promoteEnabled;
    }

    /**
     * Combines four sources: the order's features for this ad, the order's contextual features,
     * and FeatureRepository's available features and listing types.
     */
    public void renderAdFeatures(Ad ad) {
        List<PurchasableFeature> orderedFeatures = ((FeaturePurchaseAdapter) getAdapter()).getFeaturesForAd(ad);
        List<PurchasableFeature> contextualFeatures = ((FeaturePurchaseAdapter) getAdapter()).getContextualFeatures();
        List<PurchasableFeature> adFeatures = FeatureRepository.getInstance().getPurchasableFeatures(ad.getId());
        List<PurchasableListingType> listingTypes = FeatureRepository.getInstance().getAvailableListingTypes(ad.getId());

        // Find and show the active listing type for this ad
        if (hasActiveListingType(ad, listingTypes)) {
            // May still be null when no listing type name matches the ad's active name.
            PurchasableListingType activeListingType = findActiveListingType(ad, listingTypes);
            ListingTypeListPresenter listingTypeListPresenter = new ListingTypeListPresenter(((FeaturePurchaseAdapter) getAdapter()).getContainingFragment());
            listingTypeListPresenter.showActiveListingType(listingTypeListView, ad, activeListingType);
        }

        // Show the available features for this ad
        if (adFeatures != null && adFeatures.size() > 0) {
            PurchasableFeatureRenderer featureRenderer = new PurchasableFeatureRenderer(((FeaturePurchaseAdapter) getAdapter()).getContainingFragment());
            // The third-from-last argument is a new presenter that acts as the item listener, and
            // the adapter serves as the selection callback.
            featureRenderer.renderFeaturesWithFees(featureListView, ad, adFeatures, orderedFeatures, contextualFeatures, ((FeaturePurchaseAdapter) getAdapter()).getAllowEditing(), true, createPresenter(ad), (FeatureSelectionCallback) getAdapter(), ((FeaturePurchaseAdapter) getAdapter()).getOrder());
        }
    }

    private boolean hasActiveListingType(Ad ad, List<PurchasableListingType> listingTypes) {
        // Requires a non-empty type list and a non-empty active listing type name on the ad.
        return listingTypes != null && listingTypes.size() > 0 && ad.getActiveListingType() != null && !ad.getActiveListingType().isEmpty();
    }

    /**
     * Returns the first type whose name equals the ad's active name, or null. For example, active
     * "top" with types [basic, top] gives top.
     */
    private PurchasableListingType findActiveListingType(Ad ad, List<PurchasableListingType> listingTypes) {
        PurchasableListingType activeListingType = null;
        if (ad != null && listingTypes != null && ad.getActiveListingType() != null) {
            for (PurchasableListingType listingType : listingTypes) {
                if (listingType != null && ad.getActiveListingType().equals(listingType.getName())) {
                    activeListingType = listingType;
                    break;
                }
            }
        }
        return activeListingType;
    }

    /**
     * Read-only rendering that uses only the order. The same ordered list is passed as both
     * available and selected, so only purchased features appear.
     */
    public void renderFeaturesOnly(Ad ad) {
        PurchasableListingType listingType = ((FeaturePurchaseAdapter) getAdapter()).getListingTypeForAd(ad);
        if (listingType != null) {
            ListingTypeListPresenter listingTypeListPresenter = new ListingTypeListPresenter(((FeaturePurchaseAdapter) getAdapter()).getContainingFragment());
            listingTypeListPresenter.showNonInteractiveType(listingTypeListView, listingType);
        }

        List<PurchasableFeature> purchasedFeatures = ((FeaturePurchaseAdapter) getAdapter()).getFeaturesForAd(ad);
        if (purchasedFeatures != null) {
            PurchasableFeatureRenderer featureRenderer = new PurchasableFeatureRenderer(((FeaturePurchaseAdapter) getAdapter()).getContainingFragment());
            // The false argument and the two nulls mean no presenter and no selection callback for
            // this row.
            featureRenderer.renderFeatures(featureListView, ad, purchasedFeatures, purchasedFeatures, ((FeaturePurchaseAdapter) getAdapter()).getAllowEditing(), false, null, null);
        }
    }

    @Override
    public ClassifiedAdPresenter bindAd(Ad data) {
        return createPresenter(data);
    }
}
