/*
 * Shows the top of an ad: the wanted label, the title and an optional partner tag. Each
 * AdPageLabelEvent passes the ad and the event's page type to the subclass's presenter, and the
 * public setters fill or hide each part. The partner tag comes either as a label alone or as a
 * label with an icon loaded from a url.
 */
package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ebay.app.R;
import com.ebay.app.common.adDetails.events.AdPageLabelEvent;
import com.ebay.app.common.adDetails.views.presenters.AdHeaderPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The top of the ad: the "wanted" label, the title and a partner tag. Binds on the sticky
 * AdPageLabelEvent while the window is visible; subclasses pick the presenter.
 */
public abstract class HeaderBase extends AdDetailsSectionBase {
    protected AdHeaderPresenter presenter;
    private final TextView wantedLabel;
    private final TextView titleView;
    private final View partnerTag;
    private final ImageView partnerTagIcon;
    private final TextView partnerTagLabel;

    public HeaderBase(Context context) {
        this(context, null);
    }

    public HeaderBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.ad_details_header, this, true);
        wantedLabel = findViewById(R.id.adWantedLabel);
        titleView = findViewById(R.id.adTitle);
        partnerTag = findViewById(R.id.adPartnerTag);
        partnerTagIcon = findViewById(R.id.adPartnerTagIcon);
        partnerTagLabel = findViewById(R.id.adPartnerTagLabel);
    }

    /**
     * Asked for afresh on each event; a null here would fail the bind.
     */
    public abstract AdHeaderPresenter getPresenter();

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdPageLabelEvent event) {
        // Unlike the description and footer, the header also gets the page type, so what it shows
        // can differ between pages.
        getPresenter().bindAd(event.getAd(), event.getPageType());
    }

    public void setWantedLabelVisibility(boolean visible) {
        wantedLabel.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setPartnerLabel(int labelResId) {
        partnerTagLabel.setText(labelResId);
        // Label-only form: the icon is hidden in case an earlier setPartnerTag showed one.
        partnerTagIcon.setVisibility(GONE);
        partnerTag.setVisibility(VISIBLE);
    }

    public void setPartnerTag(String label, String iconUrl) {
        partnerTagLabel.setText(label);
        partnerTagIcon.setVisibility(VISIBLE);
        // Glide loads the icon asynchronously into the view, so the label and container show
        // before the picture arrives.
        Glide.with(getContext()).load(iconUrl).into(partnerTagIcon);
        partnerTag.setVisibility(VISIBLE);
    }

    /**
     * A tap on the partner tag opens the partner's page.
     */
    public void setPartnerTagUrl(final String url) {
        // The url is captured when set and parsed only at tap time, opening whatever app handles
        // an ACTION_VIEW of it.
        partnerTag.setOnClickListener(v -> getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }

    public void hidePartnerTag() {
        // The click listener stays attached, but a gone view receives no taps.
        partnerTag.setVisibility(GONE);
    }
}
