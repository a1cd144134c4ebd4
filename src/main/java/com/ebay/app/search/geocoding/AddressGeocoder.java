package com.ebay.app.search.geocoding;

import android.content.Context;
import android.location.Address;

import com.ebay.app.postAd.fragments.contactInfo.AddressResultHandler;
import com.ebay.app.postAd.fragments.contactInfo.GeocodeCallback;
import com.ebay.app.postAd.fragments.contactInfo.GeocodeTask;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds the coordinates of an address (through {@link GeocodeTask}, off the main thread) and tells
 * its listeners on the main thread, naming the address it was asked for.
 */
public class AddressGeocoder {

    public interface Listener {
        void onGeocodeSuccess(String locationId, double latitude, double longitude);

        void onGeocodeFailure(String locationId);
    }

    private static AddressGeocoder instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /** The task holds its result handler (and that its callback) weakly; requests are kept here until their result comes. */
    private final Set<Request> pending = new HashSet<>();

    public static synchronized AddressGeocoder getInstance() {
        if (instance == null) {
            instance = new AddressGeocoder();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Called on the main thread; the result comes back on it. */
    public void geocode(String address, Context context) {
        Request request = new Request(address);
        pending.add(request);
        new GeocodeTask(address, context.getApplicationContext(), request.handler, null).execute();
    }

    private class Request implements GeocodeCallback {
        private final String address;
        private final AddressResultHandler handler = new AddressResultHandler(this);

        Request(String address) {
            this.address = address;
        }

        @Override
        public void onAddressFound(Address found) {
            pending.remove(this);
            for (Listener listener : listeners) {
                listener.onGeocodeSuccess(address, found.getLatitude(), found.getLongitude());
            }
        }

        @Override
        public void onAddressNotFound() {
            pending.remove(this);
            for (Listener listener : listeners) {
                listener.onGeocodeFailure(address);
            }
        }
    }
}
