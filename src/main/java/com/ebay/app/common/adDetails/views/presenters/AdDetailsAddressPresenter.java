package com.ebay.app.common.adDetails.views.presenters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ebay.app.R;
import com.ebay.app.common.adDetails.views.AdDetailsAddress;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.common.utils.ImageProvider;
import com.ebay.app.search.geocoding.AddressGeocoder;

import java.util.List;

/**
 * Binds an ad's address row and decides how its location is shown: an external pin, a circle area,
 * or a pin at geocoded coordinates.
 */
public class AdDetailsAddressPresenter implements AddressGeocoder.Listener {

    private PackageManager packageManager;
    private AddressGeocoder locator;
    private Ad ad;
    private AddressView view;

    public interface AddressView {

        void showMapEnabled();

        void showExternalPin(Ad ad);

        void showPinAt(Ad ad, double latitude, double longitude);

        void showLocationUnavailable();

        void showCircleArea(Ad ad);

        void showMapDisabled();

        void setAddressText(String addressText);

        void setIconAndTextColor(int colorResId);

        void setVisibility(int visibility);
    }

    public AdDetailsAddressPresenter(AdDetailsAddress adDetailsAddress) {
        // Production wiring. The package-private constructor lets callers supply the package
        // manager, geocoder and view.
        this(adDetailsAddress.getContext().getPackageManager(), AddressGeocoder.getInstance(), adDetailsAddress);
    }

    /*package*/ AdDetailsAddressPresenter(PackageManager packageManager, AddressGeocoder locator, AddressView view) {
        this.packageManager = packageManager;
        this.locator = locator;
        this.view = view;
    }

    public void bindAd(Ad ad) {
        this.ad = ad;

        // CAS ads hide the whole row and skip all other binding.
        if (this.ad.isCASAd()) {
            view.setVisibility(View.GONE);
            return;
        }

        // Set the icon/text color and location pin visibility
        if (hasMapIntentHandler(this.ad)) {
            view.showMapEnabled();
            view.setIconAndTextColor(R.color.locationCallout);
        } else {
            view.showMapDisabled();
            view.setIconAndTextColor(R.color.textDisabledLightBackground);
        }

        // Set the location text
        String addressString = buildAddressString();
        String formattedAddressString = "";
        // A null or empty address skips formatting and leaves the text as "".
        if (!TextUtils.isEmpty(addressString)) {
            formattedAddressString = ContextUtils.formatHtml(addressString).toString();
        }

        // Extended area TOP ad - adds label String to beginning of address
        if (ad.isExtendedAreaTopAd()) {
            // The label and a space are prepended even when the formatted address is empty.
            view.setAddressText(
                    AppContext.getInstance().getResources().getString(R.string.PromoteExtendedAreaTopAdLocation) + " " +
                            formattedAddressString);
        } else {
            view.setAddressText(formattedAddressString);
        }
        view.setVisibility(View.VISIBLE);
    }

    private String buildAddressString() {
        // Only the exact string "false" passes false. A null, empty, "true" or any other value
        // passes true.
        return ad.getAddressString(!"false".equals(ad.getVisibleOnMap()));
    }

    /**
     * Checks to see if at least one app exists on the device that supports
     * viewing a map when a geo intent is fired.
     */
    private boolean hasMapIntentHandler(Ad ad) {
        List<ResolveInfo> resolvedActivities = packageManager
                .queryIntentActivities(ad.getMapIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        // With no activity able to take the map intent, the row is shown as disabled.
        boolean hasIntent = resolvedActivities.size() > 0;
        Log.d(getClass().getSimpleName(), "canDisplayMap: hasIntent " + hasIntent);
        return hasIntent;
    }

    public void showLocation() {
        // Relies on bindAd having set ad first.
        if (hasPreciseAddress()) {
            Log.d(getClass().getSimpleName(), "adHasPreciseAddress, will show pin externally");
            view.showExternalPin(ad);
        } else {
            Log.d(getClass().getSimpleName(), "adHas NO PreciseAddress, will show circle internally");
            view.showCircleArea(ad);
        }
    }

    private boolean hasPreciseAddress() {
        // When visibleOnMap has a value, precision depends on it and on the coordinates. When it
        // is null or empty, the address string is judged instead.
        if (isVisibleOnMapSet()) {
            return hasPreciseCoordinates();
        } else {
            return hasValidAddressString();
        }

    }

    private boolean isVisibleOnMapSet() {
        return !TextUtils.isEmpty(ad.getVisibleOnMap());
    }

    private boolean hasPreciseCoordinates() {
        // Needs exactly "true" and both coordinates non-empty. "false" or any other value counts
        // as not precise.
        return "true".equals(ad.getVisibleOnMap()) &&
                !TextUtils.isEmpty(ad.getAddressLatitude()) &&
                !TextUtils.isEmpty(ad.getAddressLongitude());
    }

    private boolean hasValidAddressString() {
        String addressString = ad.getAddressString();
        return ImageProvider.Companion.isValidAddress(addressString);
    }

    public void requestLocation(Context context) {
        // The listener is registered before geocoding starts, so a result delivered during the
        // call still reaches it.
        locator.addListener(this);
        locator.geocode(ad.getAddressString(), context);
    }

    @Override
    public void onGeocodeSuccess(String locationId, double latitude, double longitude) {
        // Only a result for the current ad's address detaches the listener, so one request produces
        // at most one callback here.
        // A result for a different address, such as an earlier ad's, is ignored.
        if (locationId != null && locationId.equals(ad.getAddressString())) {
            locator.removeListener(this);
            view.showPinAt(ad, latitude, longitude);
        }
    }

    @Override
    public void onGeocodeFailure(String locationId) {
        // As with success, a failure is matched against the current ad's address, which may be
        // null (an ad with no address parts and no location name).
        if (TextUtils.equals(locationId, ad.getAddressString())) {
            locator.removeListener(this);
            view.showLocationUnavailable();
        }
    }
}
