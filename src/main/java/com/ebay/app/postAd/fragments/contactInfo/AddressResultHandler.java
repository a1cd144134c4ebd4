/*
 * Delivers geocoding results as messages to a GeocodeCallback that is held weakly, so a callback
 * that has been garbage-collected is skipped. GeocodeTask sends the Address under the "address"
 * key.
 */
package com.ebay.app.postAd.fragments.contactInfo;

import android.location.Address;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Thread-Safe Class for Sending the Result of Geocoding from a Thread to Fragment
 */
public class AddressResultHandler extends Handler {
    private WeakReference<GeocodeCallback> callbackRef;

    public AddressResultHandler(GeocodeCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // Message code 1 carries a result; a null address is reported as not found, and any other
        // code goes to Handler.
        if (msg.what == 1) {
            Address address = msg.getData().getParcelable("address");

            GeocodeCallback callback = callbackRef.get();

            if (callback != null) {
                if (address != null) {
                    callback.onAddressFound(address);
                } else {
                    callback.onAddressNotFound();
                }
            }
        } else {
            super.handleMessage(msg);
        }
    }
};
