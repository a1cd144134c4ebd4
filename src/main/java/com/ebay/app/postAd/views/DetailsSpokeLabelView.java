/*
 * A summary row for the ad-details step of posting. Tapping it pushes PostDetailsFragment, each
 * DetailsChangedEvent rebuilds the summary, and the text comes from
 * PostAdSummaryFormatter.getDetailsSummary. isComplete needs both valid attributes and price-type
 * support for the ad's type under the category metadata.
 */
package com.ebay.app.postAd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ebay.app.R;
import com.ebay.app.postAd.PriceTypeSupport;
import com.ebay.app.postAd.events.DetailsChangedEvent;
import com.ebay.app.postAd.fragments.details.PostDetailsFragment;
import com.ebay.app.postAd.utils.AttributeValidator;
import com.ebay.app.postAd.utils.PostAdSummaryFormatter;

import org.greenrobot.eventbus.Subscribe;

public class DetailsSpokeLabelView extends SpokeLabelView {

    public DetailsSpokeLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void openDetailsFragment(View v) {
        getActivity().pushToStack(PostDetailsFragment.newInstance(isEditing()));
    }

    @Override
    protected OnClickListener getOnClickListener() {
        return v -> openDetailsFragment(v);
    }

    /**
     * An EventBus subscriber: any DetailsChangedEvent delivered here triggers a rebuild of the
     * summary text.
     */
    @Subscribe
    public void onEvent(DetailsChangedEvent event) {
        updateSummary();
    }

    @Override
    protected String getSpokeSummaryText() {
        PostAdSummaryFormatter formatter = new PostAdSummaryFormatter();
        return formatter.getDetailsSummary(getPostingAd(), getMetadata());
    }

    @Override
    public boolean isComplete() {
        return new AttributeValidator().hasValidAttributes(getPostingAd())
                && new PriceTypeSupport(getPostingAd().getAdType(), getMetadata()).isSupported();
    }

    @Override
    protected int getHint() {
        return R.string.PostDetails;
    }
}
