/*
 * Shows an ad's price on the details screen in a horizontal row that starts hidden. While the
 * window is visible the view is registered on the default EventBus, and the sticky AdPageTypeEvent
 * hands the current ad to the base view's bindAd. Layout and sizing choices come from the
 * AdDetailsSizeConfig presenter.
 */
package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ebay.app.common.adDetails.events.AdPageTypeEvent;
import com.ebay.app.common.adDetails.views.presenters.AdDetailsSizeConfig;
import com.ebay.app.common.views.ad.AdPriceBaseView;
import com.ebay.app.common.views.ad.AdPricePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdDetailsAdPriceView extends AdPriceBaseView {

    public AdDetailsAdPriceView(Context context) {
        this(context, null);
    }

    public AdDetailsAdPriceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdDetailsAdPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // hidden by default
        setVisibility(GONE);
    }

    @Override
    public AdPricePresenter getPresenter() {
        // Builds a new presenter on every call rather than caching one.
        return new AdDetailsSizeConfig(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        final EventBus bus = EventBus.getDefault();
        // Guarded so that repeated VISIBLE callbacks never register this view twice.
        if (visibility == VISIBLE) {
            if (!bus.isRegistered(this)) {
                bus.register(this);
            }
        } else {
            bus.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdPageTypeEvent event) {
        bindAd(event.getAd());
    }
}
