package com.ebay.app.postAd.fragments.contactInfo;

import android.location.Address;

/**
 * Interface for Receiving Results From Geocoder Asynchronously
 */
public interface GeocodeCallback {
    /**
     * AddressResultHandler calls exactly one of these for each result it delivers.
     */
    void onAddressFound(Address address);
    void onAddressNotFound();
}
