/*
 * Holds the location choices made while posting an ad (view state, coordinates, address text,
 * postal code, location id) and writes them onto an Ad. The setters fill the fields. applyToAd
 * then picks one of three writers based on the view state, copies the result into a
 * ContactInformation and saves the location id through StateUtils. setViewState must come before
 * applyToAd, because switching on a null state throws. The remaining methods test the stored
 * values against address utilities and PostAdConfig.
 */
package com.ebay.app.postAd.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ebay.app.common.location.LocationManager;
import com.ebay.app.common.location.models.Location;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.ImageProvider;
import com.ebay.app.common.utils.StateUtils;
import com.ebay.app.postAd.config.PostAdConfig;
import com.ebay.app.userAccount.ContactInformation;
import com.google.android.gms.maps.model.LatLng;

public class PostAdUniversalLocation {

    private LocationViewState viewState;
    private LatLng latLng = null;
    /**
     * Address and postal code start as empty strings, not null; applyFuzzyWithPostal lowercases
     * both.
     */
    private String addressString = "";
    private String postalCode = "";
    private String locationId = null;
    /**
     * Mirrors the full address, coordinates and zip of the last ad passed through applyToAd.
     */
    private ContactInformation userAccountAdLocation = new ContactInformation();
    private final PostAdConfig postAdConfig;


    /**
     * The package-private constructor takes the config directly. The public one uses the shared
     * instance.
     */
    PostAdUniversalLocation(PostAdConfig postAdConfig) {
        this.postAdConfig = postAdConfig;
    }

    public PostAdUniversalLocation() {
        this(PostAdConfig.getInstance());
    }

    public void setViewState(LocationViewState viewState) {
        this.viewState = viewState;
    }

    public void setPostalCode(String postalCode) {
        Log.d("PostAdUniversalLocation","UniversalLocation new postalCode: " + postalCode);
        this.postalCode = postalCode;
    }

    public void setLocationId(String locationId) {
        Log.d("PostAdUniversalLocation", "UniversalLocation new locationId:" + locationId);
        this.locationId = locationId;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setAddressString(String addressString) {
        Log.d("PostAdUniversalLocation", "UniversalLocation new addressString: " + addressString);
        this.addressString = addressString;
    }

    public Ad applyToAd(Ad ad) {
        // The two fuzzy states get their own writers. Every other view state falls through to the
        // exact writer.
        switch (viewState) {
            case FUZZY_WITH_POSTAL:
                ad = applyFuzzyWithPostal(ad);
                break;
            case FUZZY_WITHOUT_POSTAL:
                ad = applyFuzzyWithoutPostal(ad);
                break;
            default:
                ad = applyExact(ad);
        }
        Log.d("PostAdUniversalLocation",
                "Saving ad with params:\n" +
                        "locationId: " + ad.getLocationId() + ", \n" +
                        "postal code: " + ad.getAddressZipCode() + ", \n" +
                        "full address: " + ad.getFullAddress() + ", \n" +
                        "lat: " + ad.getAddressLatitude() + ", lon: " + ad.getAddressLongitude());

        // The copy is taken after the writer has run, so it holds the values actually placed on
        // the ad.
        userAccountAdLocation.setFullAddress(ad.getFullAddress());
        userAccountAdLocation.setLatitude(ad.getAddressLatitude());
        userAccountAdLocation.setLongitude(ad.getAddressLongitude());
        userAccountAdLocation.setZipCode(ad.getAddressZipCode());

        // Saves this object's location id. It matches the ad's id because every writer sets the
        // ad's id from this field.
        new StateUtils().saveLocationId(locationId);

        return ad;
    }

    /**
     * Fuzzy placement sets radius "400" and asks for the ad to be hidden on the map. Without
     * coordinates, latitude and longitude become empty strings.
     */
    private Ad applyFuzzyWithoutPostal(Ad ad) {
        ad.setFullAddress(addressString);
        ad.setRadius("400");
        ad.setLocationId(locationId);
        ad.setAddressZipCode(postalCode);
        applyMapVisibility(ad, false);
        if (latLng != null) {
            ad.setAddressLatitude(String.valueOf(latLng.latitude));
            ad.setAddressLongitude(String.valueOf(latLng.longitude));
        } else {
            ad.setAddressLatitude("");
            ad.setAddressLongitude("");
        }
        return ad;
    }

    /**
     * Appends the postal code unless the address already contains it, compared case-insensitively.
     * "Main St" with "2000" becomes "Main St, 2000", while "Main st 2000" is kept as is.
     */
    private Ad applyFuzzyWithPostal(Ad ad) {
        if (addressString.toLowerCase().contains(postalCode.toLowerCase())) {
            ad.setFullAddress(addressString);
        } else {
            ad.setFullAddress(addressString + ", " + postalCode);
        }

        ad.setAddressZipCode(postalCode);
        ad.setRadius("400");
        ad.setLocationId(locationId);
        applyMapVisibility(ad, false);
        if (latLng != null) {
            ad.setAddressLatitude(String.valueOf(latLng.latitude));
            ad.setAddressLongitude(String.valueOf(latLng.longitude));
        } else {
            ad.setAddressLatitude("");
            ad.setAddressLongitude("");
        }
        return ad;
    }

    /**
     * Exact placement sets radius "0" and asks for the ad to be visible on the map.
     */
    private Ad applyExact(Ad ad) {
        ad.setLocationId(locationId);
        ad.setFullAddress(addressString);
        ad.setRadius("0");
        ad.setAddressZipCode(postalCode);
        applyMapVisibility(ad, true);
        if (latLng != null) {
            ad.setAddressLatitude(String.valueOf(latLng.latitude));
            ad.setAddressLongitude(String.valueOf(latLng.longitude));
        } else {
            // With no coordinates set, the latitude and longitude come from the Location looked up
            // by locationId, so the id must resolve here.
            ad.setAddressLatitude(String.valueOf(((Location) LocationManager.getInstance().getItem(locationId)).getLatitude()));
            ad.setAddressLongitude(String.valueOf(((Location) LocationManager.getInstance().getItem(locationId)).getLongitude()));
        }
        return ad;
    }

    public boolean isPostalCodeValid() {
        return ImageProvider.addressUtils.isPostalCode(postalCode);
    }

    /**
     * A null or empty id always gives false. The leaf check applies only when location support is
     * on but a location is not required.
     */
    public boolean hasLocation() {

        if (!postAdConfig.isLocationAvailable()) {
            //Without location support any location id is enough
            return !TextUtils.isEmpty(locationId);

        } else if(postAdConfig.isLocationRequired()) {
            //When a location is required any location id is enough
            return !TextUtils.isEmpty(locationId);

        } else {
            //Otherwise the location must have no children
            // in the location tree
            return !TextUtils.isEmpty(locationId)
                    && ((Location)LocationManager.getInstance().getItem(locationId)).getChildren().isEmpty();
        }
    }

    /**
     * The ad's flag is "true" or "false" only while the map feature is on. Otherwise it is null,
     * whatever visibility was asked for.
     */
    private void applyMapVisibility(Ad ad, boolean isVisibleOnMap) {
        if (isMapEnabled() && isVisibleOnMap) {
            ad.setVisibleOnMap("true");
        } else if (isMapEnabled() && !isVisibleOnMap) {
            ad.setVisibleOnMap("false");
        } else {
            ad.setVisibleOnMap(null);
        }
    }

    private boolean isMapEnabled() {
        return postAdConfig.isMapFeatureOn();
    }

    public boolean isAddressValid() {
        return ImageProvider.Companion.isValidAddress(addressString);
    }

    public boolean isAddressEmpty() {
        return TextUtils.isEmpty(addressString);
    }

    /**
     * Never returns null: a stored null becomes "".
     */
    public String getPostalCode() {
        return postalCode != null ? postalCode : "";
    }

}
