package com.ebay.app.myAds.list.viewHolders;

import android.view.View;

import com.ebay.app.common.adapters.BaseRecyclerViewAdapter;
import com.ebay.app.common.adapters.viewholders.ClassifiedAdHolder;
import com.ebay.app.myAds.list.MyAdsListAdapter;

/**
 * The row of one of the user's own ads in My Ads.
 */
public class MyAdViewHolder extends ClassifiedAdHolder<MyAdsListAdapter> {

    public MyAdViewHolder(View itemView, MyAdsListAdapter adapter, BaseRecyclerViewAdapter.ViewHolderConfig config) {
        super(itemView, adapter, config);
    }
}
