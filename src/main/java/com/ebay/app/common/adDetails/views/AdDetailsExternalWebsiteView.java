/*
 * A website-link section for the ad page that starts GONE and is driven by WebsiteUrlPresenter.
 * While its window is visible it subscribes to the default EventBus, and the sticky
 * AdPageLabelEvent and UserProfileEvent pass the ad and the user profile to the presenter. Through
 * WebsiteUrlView, showWebsiteLabel makes the section visible, showWebsiteSection makes the whole
 * view clickable, and a click asks the presenter to open the website. openWebsite turns the result
 * into an OpenUrlEvent on the bus.
 */
package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ebay.app.R;
import com.ebay.app.common.adDetails.events.AdPageLabelEvent;
import com.ebay.app.common.adDetails.events.OpenUrlEvent;
import com.ebay.app.common.adDetails.events.UserProfileEvent;
import com.ebay.app.common.adDetails.views.presenters.WebsiteUrlPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This class is used for showing the website url section in adDetails page.
 */

public class AdDetailsExternalWebsiteView extends LinearLayout implements WebsiteUrlPresenter.WebsiteUrlView {
    /**
     * Created lazily by getPresenter, so code in this class that reads the field directly assumes
     * getPresenter has already run.
     */
    protected WebsiteUrlPresenter presenter;

    public AdDetailsExternalWebsiteView(Context context) {
        this(context, null);
    }

    public AdDetailsExternalWebsiteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdDetailsExternalWebsiteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.ad_details_external_website, this, true);
        setVisibility(GONE);
    }

    /**
     * Guarded registration while visible, since EventBus throws on duplicates, and unregistration
     * otherwise.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        EventBus eventBus = EventBus.getDefault();
        if (visibility == VISIBLE) {
            if (!eventBus.isRegistered(this)) {
                eventBus.register(this);
            }
        } else {
            eventBus.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdPageLabelEvent event) {
        getPresenter().bindAd(event.getAd());
    }

    /**
     * Both subscriptions are sticky, so the latest ad and profile are both replayed on each
     * registration, in whatever order EventBus delivers them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserProfileEvent userProfileEvent) {
        getPresenter().setUserProfile(userProfileEvent.getUserProfile());
    }

    public WebsiteUrlPresenter getPresenter() {
        if (presenter == null) {
            presenter = new WebsiteUrlPresenter(this);
        }

        return presenter;
    }

    private void onViewClicked(View view) {
        presenter.openWebsite();
    }

    @Override
    public void showWebsiteSection() {
        // The listener is attached to this whole view, so a tap anywhere in the section opens the
        // site.
        setOnClickListener(v -> onViewClicked(v));
    }

    @Override
    public void showWebsiteLabel() {
        setVisibility(VISIBLE);
    }

    /**
     * A null URI posts nothing. Otherwise only the URI's string form goes onto the bus.
     */
    @Override
    public void openWebsite(Uri uri, String profileId) {
        if (uri != null) {
            EventBus.getDefault().post(new OpenUrlEvent(uri.toString()));
        }
    }
}
