/*
 * A horizontal row of four image buttons, one per sharing app, built in code rather than inflated
 * from a layout.
 */
package com.ebay.app.myAds.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ebay.app.R;

/**
 * The row of buttons that share a user's ad through Facebook, Messenger, Twitter or WhatsApp.
 */
public class AdShare extends LinearLayout {

    public AdShare(Context context) {
        this(context, null);
    }

    public AdShare(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The ids let other code find each button with findViewById, and the app name becomes its
        // content description, since the buttons carry no text.
        addButton(R.id.facebook_button, "Facebook");
        addButton(R.id.fb_messenger_button, "Messenger");
        addButton(R.id.twitter_button, "Twitter");
        addButton(R.id.whatsapp_button, "WhatsApp");
    }

    private void addButton(int id, String appName) {
        ImageView button = new ImageView(getContext());
        button.setId(id);
        button.setContentDescription(appName);
        addView(button);
    }
}
