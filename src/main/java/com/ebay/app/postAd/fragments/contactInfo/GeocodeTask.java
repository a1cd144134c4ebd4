/*
 * Looks up a free-text query with Android's Geocoder on a background thread and passes the first
 * suitable Address to an AddressResultHandler. onPreExecute shows the progress bar and
 * deliverResult hides it again. The context, handler and progress host are all held weakly, and
 * any that are gone are skipped. Subclasses can turn off country filtering by overriding
 * shouldFilterByCountry.
 */
package com.ebay.app.postAd.fragments.contactInfo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.utils.ProgressBarHost;
import com.ebay.core.logging.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class GeocodeTask extends AsyncTask<Void, Void, Address> {

    private static final String TAG = Logger.tagFor(GeocodeTask.class);

    private final WeakReference<Context> contextRef;
    private final WeakReference<AddressResultHandler> handlerRef;
    private final WeakReference<ProgressBarHost> progressRef;

    private String query;

    public GeocodeTask(String query, Context context, AddressResultHandler addressResultHandler, ProgressBarHost progressBarHost) {
        this.query = query;
        this.contextRef = new WeakReference<>(context);
        this.handlerRef = new WeakReference<>(addressResultHandler);
        this.progressRef = new WeakReference<>(progressBarHost);
    }

    @Override
    protected void onPreExecute() {
        ProgressBarHost progressBarHost = progressRef.get();

        if (progressBarHost != null) {
            progressBarHost.showProgressBar();
        }
    }

    @Override
    protected Address doInBackground(Void... args) {
        return geocodeAddress(args);
    }

    @Override
    protected void onPostExecute(Address address) {
        deliverResult(address);
    }

    protected boolean shouldFilterByCountry() {
        return true;
    }

    /**
     * Asks for at most 5 matches; an IOException is logged and treated as no matches. With
     * filtering on, matches outside the app locale's country are skipped, so a list of [foreign,
     * local, local] returns its second entry. The result is null when nothing matches or when the
     * context or query is null. The args are ignored.
     */
    protected Address geocodeAddress(Void... args) {
        Context context = contextRef.get();

        if (context != null && query != null) {
            Geocoder geocoder = new Geocoder(context);
            List<Address> results = null;

            try {
                results = geocoder.getFromLocationName(query, 5);
            } catch (IOException e) {
                Log.e(TAG, "Unable to Geocode", e);
            }

            if (results != null && !results.isEmpty()) {
                for (Address addressResult : results){
                    if (!shouldFilterByCountry()) {
                        return addressResult;
                    } else if (isInCountry(addressResult)){
                        // When filtering, only the first result in the current country is returned
                        return addressResult;
                    }
                }
            }
        }
        return null;
    }

    /**
     * A match whose country code is null never counts as in the country, because equals is called
     * on the locale's code.
     */
    private boolean isInCountry(Address addressResult) {
        String apiCountryCode =  AppConfig.getInstance().getLocale().getCountryCode();
        String geocodeCountryCode = addressResult.getCountryCode();
        return apiCountryCode.equals(geocodeCountryCode);
    }

    /**
     * Called from onPostExecute on the main thread. It hides the progress bar first, then sends
     * the address, which may be null, in a what=1 message that AddressResultHandler reads back.
     */
    protected void deliverResult(Address address) {
        ProgressBarHost progressBarHost = progressRef.get();
        if (progressBarHost != null) {
            progressBarHost.hideProgressBar();
        }

        AddressResultHandler addressResultHandler = handlerRef.get();

        if (addressResultHandler != null) {
            Message msg = new Message();
            msg.what = 1;
            Bundle b = new Bundle();
            b.putParcelable("address", address);
            msg.setData(b);

            addressResultHandler.sendMessage(msg);
        }
    }
}
