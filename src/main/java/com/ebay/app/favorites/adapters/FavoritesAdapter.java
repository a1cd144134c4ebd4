package com.ebay.app.favorites.adapters;

import com.ebay.app.common.adapters.BaseAdListAdapter;
import com.ebay.app.common.cache.AdRepository;
import com.ebay.app.common.fragments.BaseFragment;
import com.ebay.app.common.models.AdInterface;
import com.ebay.app.sponsoredAd.models.DfpParamData;

import java.util.ArrayList;
import java.util.List;

/**
 * The watchlist's ads. Rows are selected for deletion; the list keeps the parameters of the
 * sponsored ad shown with it.
 */
public class FavoritesAdapter extends BaseAdListAdapter {

    private DfpParamData dfpParamData;

    public FavoritesAdapter(BaseFragment fragment, AdRepository repository, DisplayType displayType, ActivationMode activationMode) {
        super(fragment, repository, displayType, activationMode);
    }

    public DfpParamData getDfpParamData() {
        return dfpParamData;
    }

    public void setDfpParamData(DfpParamData dfpParamData) {
        this.dfpParamData = dfpParamData;
    }

    /** The selected rows that are of the type, in list order. */
    public <T> List<T> getActivatedItems(Class<T> type) {
        List<T> items = new ArrayList<>();
        for (int position : getActivatedItemPositions()) {
            AdInterface item = getItemAtPosition(position);
            if (type.isInstance(item)) {
                items.add(type.cast(item));
            }
        }
        return items;
    }
}
