package com.ebay.app.postAd.fragments.contactInfo.universal;

import com.ebay.app.postAd.utils.LocationViewState;
import com.google.android.gms.maps.model.LatLng;

/**
 * The location step as UniversalLocationPresenter drives it (the presenter names it by this
 * type): the typed address, the precise/area switch, the errors, and the map of the address.
 */
public interface ConversationRepository {
    void setViewState(LocationViewState viewState);

    void setAddressText(String address);

    void setSearchText(String query);

    void togglePrecisionSwitch();

    void showLocationHelp();

    void showAddressRequiredError();

    void showErrorMessage(int messageRes);

    void showInvalidPostalCode(String postalCode);

    void showGeolocationProgress();

    void onUserMapInteraction();

    void setDeviceLocation(android.location.Location location);

    boolean isMapReady();

    LatLng getMapCenter();

    void moveMapTo(double latitude, double longitude);

    void animateMapTo(LatLng position);

    void setMapPosition(LatLng position);

    void clearMapPosition();

    void showMapView();

    void hideMapView();
}
