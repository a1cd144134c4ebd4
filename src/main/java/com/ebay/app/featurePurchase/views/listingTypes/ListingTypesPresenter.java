package com.ebay.app.featurePurchase.views.listingTypes;

import android.view.View;
import android.view.ViewGroup;

import com.ebay.app.R;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.featurePurchase.events.ListingTypeSelectedEvent;
import com.ebay.app.featurePurchase.models.PurchasableListingType;
import com.ebay.app.featurePurchase.views.FeatureSelectionListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The listing type section of the order options screen: builds the list into its container and,
 * while started, keeps the type the user picked, which refresh shows as checked.
 */
public class ListingTypesPresenter {
    private final ViewGroup container;
    private final ListingTypeListPresenter listPresenter;
    private PurchasableListingTypeListView listView;
    private PurchasableListingType selectedType;

    public ListingTypesPresenter(View rootView, ListingTypeListPresenter listPresenter) {
        this.container = rootView.findViewById(R.id.listing_types_container);
        this.listPresenter = listPresenter;
    }

    public void bind(Ad ad, List<PurchasableListingType> listingTypes, PurchasableListingType selection, boolean isSelectable, FeatureSelectionListener listener) {
        selectedType = selection;
        listView = listPresenter.buildListingTypeList(ad, listingTypes, selection, isSelectable, listener);
        container.removeAllViews();
        container.addView(listView);
    }

    public void start() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    public void refresh() {
        listPresenter.applySelection(listView, selectedType);
    }

    /**
     * The section lies inside the promote layout, whose margin the fragment already sets for the
     * bottom bar, so nothing moves here.
     */
    public void onBottomBarVisibilityChanged(int bottomMargin) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListingTypeSelectedEvent event) {
        selectedType = event.getListingType();
    }
}
