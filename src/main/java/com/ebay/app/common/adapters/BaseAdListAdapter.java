package com.ebay.app.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ebay.app.R;
import com.ebay.app.abTesting.firebase.FirebaseRemoteConfigManager;
import com.ebay.app.common.adapters.viewholders.MyAdsPaypalNudgeViewHolder;
import com.ebay.app.common.cache.AdRepository;
import com.ebay.app.common.fragments.BaseFragment;
import com.ebay.app.common.models.AdInterface;
import com.ebay.app.common.models.MyAdsPaypalNudge;
import com.ebay.app.common.models.ad.Ad;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The ad list of an AdRepository: while resumed it shows each list the repository delivers.
 * Rows can be activated (selected) by position; activated rows are drawn activated. The My Ads
 * PayPal card among the entries gets its own row.
 */
public class BaseAdListAdapter extends AdListRecyclerViewAdapter implements AdRepository.AdUpdatedListener {

    protected final AdRepository mAdRepository;
    protected final Context mContext;
    /** The screen the list belongs to. */
    protected final PageType mPageType;
    private final TreeSet<Integer> activatedPositions = new TreeSet<>();
    /** The next page is asked for once per list delivered. */
    private boolean nextPageAsked;

    public BaseAdListAdapter(BaseFragment fragment, AdRepository adRepository, DisplayType displayType,
                             ActivationMode activationMode) {
        this(fragment, adRepository, null, displayType, activationMode);
    }

    public BaseAdListAdapter(BaseFragment fragment, AdRepository adRepository, PageType pageType,
                             DisplayType displayType, ActivationMode activationMode) {
        super(fragment, new ArrayList<Ad>(), displayType, activationMode);
        this.mAdRepository = adRepository;
        this.mContext = fragment.getContext();
        this.mPageType = pageType;
    }

    @Override
    public BaseFragment getContainingFragment() {
        return (BaseFragment) super.getContainingFragment();
    }

    /** Whether the repository's ads are asked for as soon as the list resumes. */
    protected boolean loadImmediately() {
        return true;
    }

    public void resume() {
        mAdRepository.addAdUpdatedListener(this);
        if (loadImmediately()) {
            mAdRepository.getAds(false, false);
        }
    }

    public void pause() {
        mAdRepository.removeAdUpdatedListener(this);
    }

    /** Shows the entries in place of the current ones; activations are dropped. */
    protected void setData(List<? extends AdInterface> aList) {
        activatedPositions.clear();
        mAdList.clear();
        mAdList.addAll(aList);
        notifyDataSetChanged();
    }

    public AdInterface getItemAtPosition(int position) {
        return mAdList.get(position);
    }

    /** The number of entries the list holds. */
    public int getActualItemCount() {
        return mAdList.size();
    }

    /** Whether the entry at the position comes from the provider. */
    protected boolean isAd(AdInterface.AdProvider provider, int position) {
        return position >= 0 && position < mAdList.size() && mAdList.get(position).getAdProvider() == provider;
    }

    protected void clearAdList() {
        mAdList.clear();
    }

    /** Empties the list. */
    public void removeAllAds() {
        clearAdList();
        notifyDataSetChanged();
    }

    /** Removes the entry at the index and destroys it (a sponsored ad lets its ad go). */
    protected void destroyAdAt(int index) {
        mAdList.remove(index).destroy();
        notifyItemRemoved(index);
    }

    protected void addAtPosition(AdInterface ad, int index) {
        mAdList.add(index, ad);
        notifyItemInserted(index);
    }

    /** The list is done with: its entries are destroyed (sponsored ads let their ads go). */
    public void destroy() {
        for (AdInterface ad : mAdList) {
            ad.destroy();
        }
    }

    /** Told of each row bound, by position. */
    protected void sendApptentiveEvent(int position) {
    }

    /**
     * How many classified ads the list holds from its start up to and including the position.
     */
    public int getClassifiedAdCountWithTopAdsAt(int position) {
        int count = 0;
        for (int i = 0; i <= position && i < mAdList.size(); i++) {
            if (mAdList.get(i).getAdProvider() == AdInterface.AdProvider.CLASSIFIED) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onDeliverAdsList(List<Ad> ads, boolean hasMore) {
        nextPageAsked = false;
        setData(ads);
    }

    @Override
    public void onAdAdded(int index, Ad ad) {
        setData(mAdRepository.getCachedAds());
    }

    @Override
    public void onAdRemoved(Ad ad) {
        setData(mAdRepository.getCachedAds());
    }

    @Override
    public void onAdUpdated(Ad ad) {
        setData(mAdRepository.getCachedAds());
    }

    /*--------------------------------------------------------------*
     *  Activation
     *--------------------------------------------------------------*/

    public void toggleActivation(int id) {
        if (!activatedPositions.remove(id)) {
            activatedPositions.add(id);
        }
        notifyItemChanged(id);
    }

    public int getActivatedItemCount() {
        return activatedPositions.size();
    }

    /** The activated positions in ascending order. */
    public int[] getActivatedItemPositions() {
        int[] positions = new int[activatedPositions.size()];
        int i = 0;
        for (int position : activatedPositions) {
            positions[i++] = position;
        }
        return positions;
    }

    public void clearActivations() {
        activatedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdList.get(position).getAdProvider() == AdInterface.AdProvider.MY_ADS_PAYPAL_NUDGE
                ? DisplayType.MY_ADS_PAYPAL_NUDGE.ordinal()
                : mDisplayType.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == DisplayType.MY_ADS_PAYPAL_NUDGE.ordinal()) {
            return new MyAdsPaypalNudgeViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_ads_paypal_nudge, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyAdsPaypalNudgeViewHolder) {
            ((MyAdsPaypalNudgeViewHolder) holder).bind((MyAdsPaypalNudge) mAdList.get(position));
        } else {
            super.onBindViewHolder(holder, position);
            holder.itemView.setActivated(activatedPositions.contains(position));
        }
        sendApptentiveEvent(position);
        // Nearing the end of the list, the repository loads its next page while it has one.
        if (!nextPageAsked && mAdRepository.canLoadMore()
                && position >= getItemCount() - FirebaseRemoteConfigManager.getConfig().getInt("iRowCountThresholdForNextPageLoad", 5)) {
            nextPageAsked = true;
            mAdRepository.getAds(false, true);
        }
    }
}
