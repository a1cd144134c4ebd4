/*
 * The buttons are built in code, one for each of the three sharing apps, and set in a horizontal
 * row that starts hidden. Each AdPageLabelEvent stores the ad and passes it to AdSharePresenter.
 * That presenter holds this view, whose show and hide methods set each button's visibility. A tap
 * starts the share intent for the stored ad, aimed at that button's package.
 */
package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ebay.app.R;
import com.ebay.app.common.adDetails.events.AdPageLabelEvent;
import com.ebay.app.common.adDetails.views.presenters.AdSharePresenter;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.ShareIntentHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The ad page's row of buttons that share the ad through Facebook, WhatsApp or Messenger; a button
 * shows only while its app is installed.
 */
public class AdDetailsShareView extends AdDetailsSectionBase {
    /**
     * The field initializer runs right after the super constructor, before the buttons exist. The
     * presenter is handed this view while the view is still being built.
     */
    private final AdSharePresenter presenter = new AdSharePresenter(this);
    private final ImageView facebookButton;
    private final ImageView whatsAppButton;
    private final ImageView messengerButton;
    private Ad ad;

    public AdDetailsShareView(Context context) {
        this(context, null);
    }

    public AdDetailsShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdDetailsShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Overrides the VERTICAL orientation that AdDetailsSectionBase sets.
        setOrientation(HORIZONTAL);
        facebookButton = addButton(R.id.facebook_button, "Facebook", "com.facebook.katana");
        whatsAppButton = addButton(R.id.whatsapp_button, "WhatsApp", "com.whatsapp");
        messengerButton = addButton(R.id.fb_messenger_button, "Messenger", "com.facebook.orca");
        // The whole row stays hidden until something sets it visible again.
        setVisibility(GONE);
    }

    private ImageView addButton(int id, String appName, String packageName) {
        ImageView button = new ImageView(getContext());
        button.setId(id);
        button.setContentDescription(appName);
        // ad is read when the button is tapped, not when it is made, so the tap shares the ad of
        // the latest event. Before any event, ad is still null.
        button.setOnClickListener(view -> getContext().startActivity(ShareIntentHelper.createShareIntent(ad, packageName)));
        addView(button);
        return button;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdPageLabelEvent event) {
        // ad is stored before the presenter binds, so a button the presenter shows already shares
        // this ad.
        ad = event.getAd();
        presenter.bind(ad);
    }

    public void showFacebookShare() {
        facebookButton.setVisibility(VISIBLE);
    }

    public void hideFacebookShare() {
        facebookButton.setVisibility(GONE);
    }

    public void showWhatsAppShare() {
        whatsAppButton.setVisibility(VISIBLE);
    }

    public void hideWhatsAppShare() {
        whatsAppButton.setVisibility(GONE);
    }

    public void showMessengerShare() {
        messengerButton.setVisibility(VISIBLE);
    }

    public void hideMessengerShare() {
        messengerButton.setVisibility(GONE);
    }
}
