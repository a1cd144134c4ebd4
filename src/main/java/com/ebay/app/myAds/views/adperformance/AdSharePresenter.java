/*
 * Shows a share row for an ad, with one button for each of four messaging or social apps that is
 * installed on the device. showShareButtons checks the four package names and sets up each button
 * through setupShareButton. A click starts an activity from ShareIntentHelper built for that
 * package. If none of the apps is installed, the whole row is hidden.
 */
package com.ebay.app.myAds.views.adperformance;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ebay.app.R;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.common.utils.ShareIntentHelper;
import com.ebay.app.myAds.views.AdShare;

public class AdSharePresenter {
    private AdShare shareView;
    private Context context;

    public AdSharePresenter(Context context, AdShare shareView) {
        this.shareView = shareView;
        this.context = context;
    }

    public void showShareButtons(final Ad ad) {
        final boolean isFacebookInstalled = ContextUtils.isPackageInstalled("com.facebook.katana");
        final boolean isMessengerInstalled = ContextUtils.isPackageInstalled("com.facebook.orca");
        final boolean isTwitterInstalled = ContextUtils.isPackageInstalled("com.twitter.android");
        final boolean isWhatsAppInstalled = ContextUtils.isPackageInstalled("com.whatsapp");

        // A non-short-circuit OR over flags that are already computed, so it gives the same result
        // as ||. One installed app is enough to show the row, and the buttons for the others are
        // set to GONE one by one.
        if (isFacebookInstalled | isMessengerInstalled | isTwitterInstalled | isWhatsAppInstalled) {
            setupShareButton(ad, isFacebookInstalled, R.id.facebook_button, "com.facebook.katana");
            setupShareButton(ad, isMessengerInstalled, R.id.fb_messenger_button, "com.facebook.orca");
            setupShareButton(ad, isTwitterInstalled, R.id.twitter_button, "com.twitter.android");
            setupShareButton(ad, isWhatsAppInstalled, R.id.whatsapp_button, "com.whatsapp");

            shareView.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.GONE);
        }
    }

    private void setupShareButton(final Ad ad, boolean isAppInstalled, int buttonId, final String packageName) {
        // Looks the button up inside shareView by id. A listener is attached only when the button
        // is shown, so a hidden button keeps whatever listener it had before.
        ImageView appButton = shareView.findViewById(buttonId);
        appButton.setVisibility(isAppInstalled ? View.VISIBLE : View.GONE);

        if (isAppInstalled) {
            appButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareWithApp(ad, packageName);
                }
            });
        }
    }

    private void shareWithApp(Ad ad, String packageName) {
        // ShareIntentHelper builds the intent from the ad and the package name, and the intent is
        // started from the context given at construction.
        context.startActivity(ShareIntentHelper.createShareIntent(ad, packageName));
    }

}
