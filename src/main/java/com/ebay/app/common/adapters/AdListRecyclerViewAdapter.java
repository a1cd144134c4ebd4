package com.ebay.app.common.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ebay.app.R;
import com.ebay.app.common.adapters.viewholders.ClassifiedAdHolder;
import com.ebay.app.common.models.AdInterface;
import com.ebay.app.common.models.ad.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of ads shown as cards inside a fragment. Each ad row gets a {@link ClassifiedAdHolder},
 * which subclasses may replace, and is filled by the presenter the holder returns for the ad.
 * Clicks go to the fragment when it is an {@link BaseRecyclerViewAdapter.ItemClickListener}.
 */
public class AdListRecyclerViewAdapter extends BaseRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /** How a row of an ad list is shown. */
    public enum DisplayType {
        AD_LIST_CARD,
        EXTENDED_SEARCH_INFO,
        HOME_FEED_VIEW_MORE_CARD,
        MY_ADS_PAYPAL_NUDGE,
        SAVED_SEARCH_NUDGE,
        SPONSORED_AD
    }

    /** The screen an ad list belongs to. */
    public enum PageType {
        SRP,
        SAVED_SEARCH,
        SELLER_VIP,
        VIP
    }

    private final Fragment containingFragment;
    protected final DisplayType mDisplayType;
    protected List<AdInterface> mAdList;

    public AdListRecyclerViewAdapter(Fragment fragment, List<Ad> ads, DisplayType displayType, ActivationMode activationMode) {
        super(activationMode);
        containingFragment = fragment;
        mDisplayType = displayType;
        mAdList = new ArrayList<>(ads);
    }

    public Fragment getContainingFragment() {
        return containingFragment;
    }

    public void add(AdInterface ad) {
        mAdList.add(ad);
        notifyItemInserted(mAdList.size() - 1);
    }

    /**
     * The holder of an ad row; subclasses return their own kind.
     */
    protected ClassifiedAdHolder getClassifiedAdHolder(View view, ViewHolderConfig config) {
        return new ClassifiedAdHolder<>(view, this, config);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_list_card, parent, false);
        ItemClickListener listener = containingFragment instanceof ItemClickListener ? (ItemClickListener) containingFragment : null;
        return getClassifiedAdHolder(view, new ViewHolderConfig(listener, mActivationMode));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Ad ad = (Ad) mAdList.get(position);
        ((ClassifiedAdHolder) holder).bindAd(ad).present(ad);
    }

    @Override
    public int getItemCount() {
        return mAdList.size();
    }
}
