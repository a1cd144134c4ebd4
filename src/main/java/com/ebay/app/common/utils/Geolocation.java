/*
 * A lazily created singleton reads the system LocationManager through the app context. isEnabled
 * gates every read on permission and an enabled provider. getLastKnownLocation picks the newest
 * cached fix across enabled providers. requestLocation picks one provider, asks it for a single
 * update on the main looper and starts a 30-second timeout on a main-thread Handler. Whichever
 * comes first, the fix or the timeout, cancels the other, so the listener gets one outcome per
 * request.
 */
package com.ebay.app.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * The device position from the system location service. Nothing is asked while the app lacks the
 * location permission or every provider is off.
 */
public class Geolocation {

    /**
     * Delay in milliseconds before requestLocation stops waiting for a fresh fix: 30000 ms is 30
     * seconds.
     */
    private static final long TOO_SLOW_MILLIS = 30000;
    private static Geolocation instance;

    /**
     * Callbacks of requestLocation; the update and the timeout both run on the main looper, so
     * each callback arrives on the main thread.
     */
    public interface GeolocationListener {
        void onGeolocationDisabled();

        void onGeolocationTooSlow();

        void onLocationFound(Location location);

        void onGeolocationError();
    }

    public static synchronized Geolocation getInstance() {
        if (instance == null) {
            instance = new Geolocation();
        }
        return instance;
    }

    private Context getContext() {
        return AppContext.getContext();
    }

    private LocationManager getLocationManager() {
        return (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the app may read the position and a provider is on.
     */
    public boolean isEnabled() {
        LocationManager manager = getLocationManager();
        // Either the fine or the coarse permission is enough, and at least one of the GPS or
        // network providers must be on.
        return hasPermission() && manager != null
                && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * The newest position any provider knows, or null.
     */
    public Location getLastKnownLocation() {
        if (!isEnabled()) {
            return null;
        }
        Location best = null;
        try {
            // getProviders(true) lists only enabled providers; a SecurityException, such as from a
            // permission withdrawn since isEnabled, yields null.
            for (String provider : getLocationManager().getProviders(true)) {
                Location location = getLocationManager().getLastKnownLocation(provider);
                // The newest fix by time wins: a GPS fix at 1000 and a network fix at 2000 give
                // the network one.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    /**
     * Asks for one fresh position and tells the listener. When location is off the listener hears
     * onGeolocationDisabled (and, with showSettings and an activity, the location settings open).
     * Without an answer in 30 seconds it hears onGeolocationTooSlow with the last known position.
     */
    public void requestLocation(Activity activity, final GeolocationListener listener, boolean showSettings, boolean highAccuracy) {
        if (!isEnabled()) {
            if (showSettings && activity != null) {
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
            listener.onGeolocationDisabled();
            return;
        }
        final LocationManager manager = getLocationManager();
        final Handler handler = new Handler(Looper.getMainLooper());
        // GPS is used when high accuracy is asked for and GPS is on, otherwise network if it is
        // on, else GPS; for example highAccuracy false with network off falls back to GPS.
        String provider = highAccuracy && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER
                : (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER);
        final LocationListener update = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Clears the pending timeout so the listener does not also hear
                // onGeolocationTooSlow; this handler holds nothing else.
                handler.removeCallbacksAndMessages(null);
                listener.onLocationFound(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // IllegalArgumentException covers a provider the manager does not know; either failure
            // ends the request before any timeout is set.
            manager.requestSingleUpdate(provider, update, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            listener.onGeolocationError();
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removing the single-update request first keeps a late fix from reaching the
                // listener after the timeout; the last known position passed on may be null.
                manager.removeUpdates(update);
                listener.onGeolocationTooSlow();
                listener.onLocationFound(getLastKnownLocation());
            }
        }, TOO_SLOW_MILLIS);
    }
}
