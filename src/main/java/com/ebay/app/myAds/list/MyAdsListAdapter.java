/*
 * Adapts the user's own ads list, extending the base ad list adapter with per-ad feature state, a
 * dismissible PayPal nudge card at the top, and purchase callbacks. Two pieces of state are keyed
 * by ad id: the set of ads whose purchase card is expanded, and a map of features per ad.
 * saveState writes both into a Bundle and restoreState reads them back. Purchase results arrive
 * through the FeatureSelectionCallback methods, which expand, collapse or refresh the matching row
 * by scanning mAdList for the ad id. The feature repository listener is attached only between
 * resume and pause.
 */
package com.ebay.app.myAds.list;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.ebay.app.common.adapters.AdListRecyclerViewAdapter;
import com.ebay.app.common.adapters.BaseAdListAdapter;
import com.ebay.app.common.adapters.BaseRecyclerViewAdapter;
import com.ebay.app.common.adapters.ItemTouchHelperAdapter;
import com.ebay.app.common.adapters.viewholders.ClassifiedAdHolder;
import com.ebay.app.common.analytics.AnalyticsTracker;
import com.ebay.app.common.cache.AdRepository;
import com.ebay.app.common.fragments.BaseFragment;
import com.ebay.app.common.models.AdInterface;
import com.ebay.app.common.models.MyAdsPaypalNudge;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.AppSettings;
import com.ebay.app.featurePurchase.FeatureSelectionCallback;
import com.ebay.app.featurePurchase.models.PurchasableFeature;
import com.ebay.app.featurePurchase.models.PurchasableItemPackage;
import com.ebay.app.featurePurchase.repositories.FeatureRepository;
import com.ebay.app.featurePurchase.repositories.FeatureRepositoryListener;
import com.ebay.app.myAds.fragments.MyAdsFragment;
import com.ebay.app.myAds.list.viewHolders.MyAdViewHolder;
import com.ebay.app.p2pPayments.managers.P2pPaymentsManager;
import com.ebay.app.userAccount.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyAdsListAdapter extends BaseAdListAdapter
        implements ItemTouchHelperAdapter, FeatureSelectionCallback, FeatureRepositoryListener {
    /**
     * May be null, in which case setData never inserts the nudge card; it also records when the
     * nudge is dismissed.
     */
    private AppSettings nudgeHelper;
    protected FeatureRepository featureRepository;
    // ids of ads whose features are expanded
    protected Set<String> expandedFeatures = new HashSet<>();
    // what tooltips have been shown on what ads
    protected Map<String, List<PurchasableFeature>> tooltipFeatures = new LinkedHashMap<>();

    public MyAdsListAdapter(MyAdsFragment containingFragment,
                            AdRepository adRepository,
                            AdListRecyclerViewAdapter.DisplayType displayType,
                            BaseRecyclerViewAdapter.ActivationMode activationMode,
                            FeatureRepository featureRepository,
                            AppSettings nudgeHelper) {
        super(containingFragment, adRepository, displayType, activationMode);
        this.nudgeHelper = nudgeHelper;
        this.featureRepository = featureRepository;
    }

    @Override
    protected boolean loadImmediately() {
        // Ads load at once only for a logged-in user.
        return UserManager.getInstance().isLoggedIn();
    }

    public Set<String> getExpandedFeatures() {
        return expandedFeatures;
    }

    /**
     * Replaces the whole set reference; restoreExpanded relies on this, and no rows are notified.
     */
    public void setExpandedFeatures(Set<String> expandedFeatures) {
        this.expandedFeatures = expandedFeatures;
    }

    public Map<String, List<PurchasableFeature>> getTooltipFeatures() {
        return tooltipFeatures;
    }

    public void setTooltipFeatures(Map<String, List<PurchasableFeature>> tooltipFeatures) {
        this.tooltipFeatures = tooltipFeatures;
    }

    @Override
    protected ClassifiedAdHolder getClassifiedAdHolder(View parent, BaseRecyclerViewAdapter.ViewHolderConfig config) {
        return createClassifiedAdHolder(parent, config);
    }

    protected MyAdViewHolder createClassifiedAdHolder(View parent, BaseRecyclerViewAdapter.ViewHolderConfig config) {
        return new MyAdViewHolder(parent, this, config);
    }

    @Override
    public List<PurchasableFeature> getFeatures(String adId) {
        // Returns null for an ad with no stored entry.
        return tooltipFeatures.get(adId);
    }

    @Override
    public void setFeatures(String adId, List<PurchasableFeature> purchasableFeatureList) {
        // Overwrites any earlier list for the same ad; the LinkedHashMap keeps first-insertion
        // order, which saveState follows when numbering rows.
        tooltipFeatures.put(adId, purchasableFeatureList);
    }

    public boolean isExpanded(String adId) {
        return expandedFeatures.contains(adId);
    }

    public void expand(String adId) {
        expandedFeatures.add(adId);
    }

    @Override
    public void toggleActivation(int id) {
        // hide all notifications when we detect that we are starting activation
        collapseAll();
        super.toggleActivation(id);
    }

    /**
     * Refreshes every row, since any number of expanded cards may have just closed.
     */
    private void collapseAll() {
        expandedFeatures.clear();
        notifyDataSetChanged();
    }

    @Override
    public void resume() {
        super.resume();
        // Listens only while resumed; pause removes the listener, so a paused adapter gets no
        // repository updates.
        featureRepository.addListener(this);
    }

    @Override
    public void pause() {
        super.pause();
        featureRepository.removeListener(this);
    }

    @Override
    protected void setData(List<? extends AdInterface> aList) {
        // Copies the incoming list so inserting the nudge does not change the caller's list, e.g.
        // three ads become four items, with the nudge at position 0 and the ads at 1 to 3.
        List<AdInterface> adsListWithNudge = new ArrayList<>(aList);
        if (nudgeHelper != null && !nudgeHelper.isPaypalNudgeDismissed()) {
            adsListWithNudge.add(0, P2pPaymentsManager.getInstance().getMyAdsPaypalNudge());
        }

        super.setData(adsListWithNudge);
    }

    @Override
    public void onItemSwiped(int position, ItemTouchHelperAdapter.Companion.Direction direction) {
        AdInterface ad = getItemAtPosition(position);
        // Only the nudge card reacts to a swipe. It is marked dismissed, the swipe is logged, its
        // row is redrawn, and the dismissal is stored so later setData calls leave it out.
        if (ad instanceof MyAdsPaypalNudge) {
            ((MyAdsPaypalNudge) ad).setDismissed(true);
            new AnalyticsTracker().setPageName("MyAdsMain").sendEvent("P2PPaymentCardDismissed");
            notifyItemChanged(position);
            nudgeHelper.dismissPaypalNudge();
        }
    }

    // featureSelectionCallback: refresh the ad once something is purchased
    @Override
    public void onPurchaseComplete(String adId, PurchasableItemPackage pip) {
        refreshItem(adId);
    }

    // featureSelectionCallback: if feature purchase failed, collapse the ad's features and report the error
    @Override
    public void onPurchaseFailed(String adId, ApiErrorResult error) {
        expandedFeatures.remove(adId);
        notifyAdChanged(adId);
        ((MyAdsFragment) getContainingFragment()).onApiErrorEvent(error);
    }

    // featureSelectionCallback: let the adapter know to show the purchase card for an ad
    @Override
    public void expandAdFeatures(String adId) {
        Ad ad = findAdById(adId);
        // Expands at most once per ad, and only for an active classified ad currently in the list;
        // otherwise nothing is notified.
        if (!expandedFeatures.contains(adId) && ad != null && ad.isActive()) {
            expandedFeatures.add(adId);
            notifyAdChanged(adId);
        }
    }

    // convenience method to find ad by id
    public Ad findAdById(String adId) {
        // Linear scan: non-classified entries such as the nudge are skipped before the cast to Ad,
        // and the first id match is returned, or null.
        for (AdInterface ad : mAdList) {
            if (ad.getAdProvider().equals(AdInterface.AdProvider.CLASSIFIED)) {
                Ad classifiedAd = (Ad) ad;
                if (classifiedAd.getId().equals(adId)) {
                    return classifiedAd;
                }
            }
        }
        return null;
    }

    // refresh the ad's row after a purchase
    private void refreshItem(String adId) {
        notifyAdChanged(adId);
    }

    private void notifyAdChanged(String adId) {
        // Index i is the row position within mAdList; only the first matching classified entry is
        // notified, and an unknown id changes nothing.
        for (int i = 0; i < mAdList.size(); i++) {
            AdInterface ad = mAdList.get(i);
            if (ad.getAdProvider().equals(AdInterface.AdProvider.CLASSIFIED) && ((Ad) ad).getId().equals(adId)) {
                notifyItemChanged(i);
                break;
            }
        }
    }


    public void refreshAdFeatures(final String adId) {
        final BaseFragment fragment = getContainingFragment();
        // Needs the fragment's view to post to; when the fragment is gone or has no view, the
        // reload is skipped.
        if (fragment != null && fragment.getView() != null) {
            // run asynchronously on mainthread
            fragment.getView().post(new Runnable() {
                @Override
                public void run() {
                    // The repository is handed a bare Ad with only its id set.
                    final Ad ad = new Ad();
                    ad.setId(adId);
                    featureRepository.loadFeatures(ad);
                }
            });
        }
    }

    public boolean hasFeature(String adId) {
        return featureRepository.hasPackageForAd(adId);
    }

    /**
     * Layout: expanded_features holds string_array, and tooltips_shown_for_ad_features holds size
     * plus one bundle per entry under map_row0, map_row1 and so on. Each entry bundle has string
     * (the ad id) and feature_array_list. restoreState reads these same keys.
     */
    public Bundle saveState() {
        Bundle bundle = new Bundle();

        putExpandedSet(bundle, "expanded_features", getExpandedFeatures());
        putFeatureMap(bundle, "tooltips_shown_for_ad_features", getTooltipFeatures());

        return bundle;
    }

    private void putFeatureMap(Bundle bundle, String tag, Map<String, List<PurchasableFeature>> src) {
        Bundle container = new Bundle();
        container.putInt("size", src.size());
        Iterator<String> iter = src.keySet().iterator();
        int index = 0;
        while (iter.hasNext()) {
            Bundle pair = new Bundle();
            String key = iter.next();
            pair.putString("string", key);
            pair.putParcelableArrayList("feature_array_list", new ArrayList<Parcelable>(src.get(key)));
            // Row keys follow the map's iteration order, e.g. two entries give size 2 and rows
            // map_row0 and map_row1.
            container.putBundle(rowKey(index++), pair);
        }
        bundle.putBundle(tag, container);
    }

    private void putExpandedSet(Bundle bundle, String tag, Set<String> src) {
        Bundle container = new Bundle();
        container.putStringArray("string_array", src.toArray(new String[src.size()]));
        bundle.putBundle(tag, container);
    }

    /**
     * Expects a bundle made by saveState, since both inner bundles are read and dereferenced
     * directly; expanded ids are restored before the feature map.
     */
    public void restoreState(Bundle bundle) {
        restoreExpanded(bundle);
        restoreTooltips(bundle);
    }

    private void restoreTooltips(Bundle bundle) {
        Bundle container = bundle.getBundle("tooltips_shown_for_ad_features");

        setTooltipFeatures(readFeatureMap(container));
    }

    private Map<String, List<PurchasableFeature>> readFeatureMap(Bundle bundle) {
        Map<String, List<PurchasableFeature>> result = new LinkedHashMap<>();
        // Reads up to size rows; rows absent from the bundle are skipped, so the map can hold
        // fewer entries than size.
        int size = bundle.getInt("size");
        for (int i = 0; i < size; i++) {
            Bundle rowBundle = bundle.getBundle(rowKey(i));
            if (rowBundle != null) {
                result.put(rowBundle.getString("string"),
                        rowBundle.<PurchasableFeature>getParcelableArrayList("feature_array_list"));
            }
        }

        return result;
    }

    private String rowKey(int index) {
        return "map_row" + index;
    }

    private void restoreExpanded(Bundle bundle) {
        Bundle container = bundle.getBundle("expanded_features");

        setExpandedFeatures(readExpandedSet(container));
    }

    private Set<String> readExpandedSet(Bundle bundle) {
        String[] array = bundle.getStringArray("string_array");

        // A missing array yields an empty set; the result is always a new mutable HashSet.
        return new HashSet<>(Arrays.asList(null == array ? new String[]{} : array));
    }
}
