/*
 * Requests each ad's package through the cache and keeps successful results in a map keyed by ad
 * id, which the lookup methods read. Two kinds of listeners hear the same load events, loading,
 * success and error, each reported with the ad id rather than the search parameters. A package
 * stays stored until invalidateAd removes it or a later success replaces it. An error leaves any
 * stored package in place. One shared instance is created lazily with the cache's shared instance.
 */
package com.ebay.app.featurePurchase.repositories;

import com.ebay.app.common.cache.RepositoryListener;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableItemPackage;
import com.ebay.app.featurePurchase.models.PurchasableListingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The features and listing types each ad can buy, keyed by ad id. Packages come through the
 * shared PurchasableFeatureCache and are kept here until the ad is invalidated.
 */
public class FeatureRepository {

    private final PurchasableFeatureCache cache;
    /**
     * Filled only in onSuccess. The lookups return empty lists for ads that are not in this map.
     */
    private final Map<String, PurchasableItemPackage> packages = new HashMap<>();
    /**
     * Listeners are kept in sets, so adding the same listener twice has no effect and the order of
     * calls is not fixed.
     */
    private final Set<FeatureRepositoryListener> featureListeners = new HashSet<>();
    private final Set<RepositoryListener<PurchasableItemPackage>> listeners = new HashSet<>();

    /**
     * Protected, so a subclass can supply a different cache.
     */
    protected FeatureRepository(PurchasableFeatureCache cache) {
        this.cache = cache;
    }

    public static FeatureRepository getInstance() {
        // The holder class loads on the first call. Only then are the instance and its cache
        // lookup created, once, because the JVM runs class initialization a single time.
        return Holder.INSTANCE;
    }

    public void addListener(FeatureRepositoryListener listener) {
        featureListeners.add(listener);
    }

    public void removeListener(FeatureRepositoryListener listener) {
        featureListeners.remove(listener);
    }

    public void addListener(RepositoryListener<PurchasableItemPackage> listener) {
        listeners.add(listener);
    }

    public void removeListener(RepositoryListener<PurchasableItemPackage> listener) {
        listeners.remove(listener);
    }

    /**
     * Loads the package for the ad's category and location; listeners hear of it under the ad id.
     */
    public void loadFeatures(Ad ad) {
        // Captured for the callbacks. Events and the stored package use this id as is, even when
        // it is null, while the search uses an empty string in its place.
        final String adId = ad.getId();
        // A null category, location or id is sent as an empty string rather than null.
        PurchasableItemSearchParameters parameters = new PurchasableItemSearchParameters(
                ad.getCategoryId() != null ? ad.getCategoryId() : "",
                ad.getLocationId() != null ? ad.getLocationId() : "",
                adId != null ? adId : "");
        cache.requestPackage(parameters, false, new PurchasableFeatureListener() {
            @Override
            public void onLoading(PurchasableItemSearchParameters parameters) {
                // Iterates over a copy, so a listener may remove itself during the call without a
                // ConcurrentModificationException.
                for (FeatureRepositoryListener listener : new ArrayList<>(featureListeners)) {
                    listener.onLoadingStarted(adId);
                }
                for (RepositoryListener<PurchasableItemPackage> listener : new ArrayList<>(listeners)) {
                    listener.onRequestStarted(adId);
                }
            }

            @Override
            public void onSuccess(PurchasableItemSearchParameters parameters, PurchasableItemPackage purchasableItemPackage) {
                // Stored before any listener runs, so getCachedPackage already returns it inside
                // their callbacks.
                packages.put(adId, purchasableItemPackage);
                for (FeatureRepositoryListener listener : new ArrayList<>(featureListeners)) {
                    listener.onOrderItemLoaded(adId, purchasableItemPackage);
                }
                for (RepositoryListener<PurchasableItemPackage> listener : new ArrayList<>(listeners)) {
                    listener.onSuccess(adId, purchasableItemPackage);
                }
            }

            @Override
            public void onError(PurchasableItemSearchParameters parameters, ApiErrorResult error) {
                // On error, any earlier package for the ad stays stored.
                for (FeatureRepositoryListener listener : new ArrayList<>(featureListeners)) {
                    listener.onAdError(adId, error);
                }
                for (RepositoryListener<PurchasableItemPackage> listener : new ArrayList<>(listeners)) {
                    listener.onError(adId, error);
                }
            }

            // Does nothing here; only onSuccess stores a package or notifies for a finished load.
            @Override
            public void onCacheHit(PurchasableItemSearchParameters parameters) {
            }
        });
    }

    public boolean hasPackageForAd(String adId) {
        return packages.containsKey(adId);
    }

    public PurchasableItemPackage getCachedPackage(String adId) {
        return packages.get(adId);
    }

    /**
     * Forgets the ad's package, so the next load asks again.
     */
    public void invalidateAd(String adId) {
        // Drops only the copy held here, so hasPackageForAd returns false until a later load
        // succeeds.
        packages.remove(adId);
    }

    public List<PurchasableFeature> getPurchasableFeatures(String adId) {
        PurchasableItemPackage itemPackage = packages.get(adId);
        // Returns the package's own list when the ad has a package, and otherwise a new empty
        // list.
        return itemPackage != null ? itemPackage.getFeatures() : new ArrayList<PurchasableFeature>();
    }

    public List<PurchasableListingType> getAvailableListingTypes(String adId) {
        PurchasableItemPackage itemPackage = packages.get(adId);
        return itemPackage != null ? itemPackage.getListingTypes() : new ArrayList<PurchasableListingType>();
    }

    private static class Holder {
        private static final FeatureRepository INSTANCE = new FeatureRepository(PurchasableFeatureCache.Companion.getInstance());
    }
}
