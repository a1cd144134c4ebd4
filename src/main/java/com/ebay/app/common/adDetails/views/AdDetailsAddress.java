/*
 * Displays an ad's address on the details screen and turns taps on it into map views. The view
 * acts as the AddressView for AdDetailsAddressPresenter: the sticky AdPageLabelEvent, received
 * only while the window is visible, passes the ad to the presenter, which calls back into the
 * setters and into showExternalPin, showCircleArea, showMapEnabled or showMapDisabled. Those
 * callbacks set or clear the single click listener, so the last one decides what a tap does.
 */
package com.ebay.app.common.adDetails.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ebay.app.R;
import com.ebay.app.common.adDetails.events.AdPageLabelEvent;
import com.ebay.app.common.adDetails.views.presenters.AdDetailsAddressPresenter;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.ToastUtils;
import com.ebay.app.externalPartner.models.TreebayAd;
import com.ebay.app.search.activities.ViewAddressLocationActivity;
import com.ebay.core.logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdDetailsAddress extends LinearLayout implements AdDetailsAddressPresenter.AddressView {
    private final String TAG = Logger.tagFor(AdDetailsAddress.class);
    private ImageView addressIcon;
    private TextView addressText;
    private AdDetailsAddressPresenter presenter;

    public AdDetailsAddress(Context context) {
        this(context, null);
    }

    public AdDetailsAddress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdDetailsAddress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.ad_details_address, this, true);

        addressIcon = findViewById(R.id.addressIcon);

        addressText = findViewById(R.id.addressText);

        this.presenter = new AdDetailsAddressPresenter(this);

        setVisibility(View.GONE);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        final EventBus bus = EventBus.getDefault();
        // Registers once per visible period; unregistering when hidden lets the sticky event
        // rebind the ad on the next show.
        if (visibility == VISIBLE) {
            if (!bus.isRegistered(this)) {
                bus.register(this);
            }
        } else {
            bus.unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AdPageLabelEvent event) {
        presenter.bindAd(event.getAd());
    }

    @Override
    public void setIconAndTextColor(int colour) {
        // colour is a colour resource id. The resolved value colours the text and tints the icon
        // with SRC_ATOP, which keeps the icon's shape and replaces its colour.
        int color = ActivityCompat.getColor(getContext(), colour);
        if (addressText != null) {
            addressText.setTextColor(color);
        }
        if (addressIcon != null) {
            addressIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void setAddressText(String text) {
        if (addressText != null) {
            addressText.setText(text);
        }
    }

    @Override
    public void showMapEnabled() {
        presenter.showLocation();
    }

    @Override
    public void showExternalPin(final Ad ad) {
        // Replaces any earlier click listener and captures this ad for the tap.
        setOnClickListener(view -> openMapIntent(ad, view));
    }

    private void openMapIntent(Ad ad, View view) {
        Context context = getContext();
        Intent intent = ad.getMapIntent();

        // Starts the ad's map intent only when an installed app can handle it and the ad has
        // location data; otherwise the error toast appears. getMapIntent must return a non-null
        // intent here.
        if (intent.resolveActivity(context.getPackageManager()) != null
                && hasUsableLocation(ad)) {
            context.startActivity(intent);
        } else {
            showLocationUnavailable();
        }
    }

    /**
     * Checks whether the ad carries any location information the map intent can use.
     *
     * @param ad Ad containing location info
     * @return True if one of the location attributes is set
     */
    private boolean hasUsableLocation(Ad ad) {
        // A TreebayAd needs a non-empty address string; any other ad needs one of latitude,
        // longitude, zip, city or state. Coordinates equal to the exact text 0.0 count as missing:
        // latitude "0.0", longitude "0.0" and no zip, city or state give false, while "0.00" would
        // pass.
        if (ad instanceof TreebayAd) {
            return !TextUtils.isEmpty(ad.getAddressString());
        } else {
            return ((!TextUtils.isEmpty(ad.getAddressLatitude()) && !ad.getAddressLatitude().equals("0.0"))
                    || (!TextUtils.isEmpty(ad.getAddressLongitude()) && !ad.getAddressLongitude().equals("0.0"))
                    || (!TextUtils.isEmpty(ad.getAddressZipCode()))
                    || (!TextUtils.isEmpty(ad.getAddressCity()))
                    || (!TextUtils.isEmpty(ad.getAddressState())));
        }
    }

    @Override
    public void showCircleArea(final Ad ad) {
        // Swaps in a listener that opens the in-app map, replacing any external-pin listener set
        // earlier.
        setOnClickListener(view -> openCoordinatesMap(ad, view));
    }

    private void openCoordinatesMap(Ad ad, View v) {
        // Both coordinates non-empty: they are parsed and shown directly, and Double.valueOf throws
        // NumberFormatException on other non-numeric text. Otherwise the presenter is asked
        // for a location.
        if (!TextUtils.isEmpty(ad.getAddressLatitude()) && !TextUtils.isEmpty(ad.getAddressLongitude())) {
            showPinAt(ad, Double.valueOf(ad.getAddressLatitude()), Double.valueOf(ad.getAddressLongitude()));
        } else {
            presenter.requestLocation(getContext());
        }
    }

    @Override
    public void showPinAt(Ad ad, double latitude, double longitude) {
        // Starts ViewAddressLocationActivity with the Bundle from buildMapArgs under the extra key
        // args.
        Log.d(TAG, "startRestrictedMapActivity with lat/lng: " + latitude + ", " + longitude);
        Intent intent = new Intent();
        intent.setClass(getContext(), ViewAddressLocationActivity.class);
        intent.putExtra("args", buildMapArgs(latitude, longitude, ad.getTitle()));
        getContext().startActivity(intent);
    }

    @Override
    public void showLocationUnavailable() {
        ToastUtils.show(getResources().getString(R.string.StartMapError), Toast.LENGTH_LONG);
    }

    private Bundle buildMapArgs(double lat, double lng, String name) {
        // The keys latitude, longitude and title are what the map screen receives, so renaming
        // them here changes its input.
        Bundle args = new Bundle();
        args.putDouble("latitude", lat);
        args.putDouble("longitude", lng);
        args.putString("title", name);
        return args;
    }

    @Override
    public void showMapDisabled() {
        // Clear all actions and disable clickability on this address field
        setOnClickListener(null);
        // Order matters: View.setOnClickListener marks the view clickable even for a null
        // listener, so setClickable(false) must follow it. Long click and focus are switched off
        // as well.
        setClickable(false);
        setLongClickable(false);
        setFocusable(false);
    }
}
