/*
 * Resolves device coordinates into a Location using SimpleRepository's fetch-and-cache, keyed by
 * the formatted coordinates. postProcess picks which location to use and may update
 * LocationManager's selection, and the notify overrides post LocationUpdatedEvents. The shared
 * instance is created under a static lock and reads LocationManager's singleton on construction.
 */
package com.ebay.app.common.location;

import com.ebay.app.common.cache.SimpleRepository;
import com.ebay.app.common.location.event.LocationUpdatedEvent;
import com.ebay.app.common.location.models.Location;
import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.network.ApiService;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.utils.ContextUtils;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Loads the location for a pair of coordinates. If the user still has the configured default
 * location selected and the loaded location differs from it, the loaded location becomes the
 * selected location in the {@link LocationManager}.
 *
 * After loading it broadcasts a {@link LocationUpdatedEvent} with the location, or with null
 * if the request failed.
 */
public class LocationUpdater extends SimpleRepository<Location> {

    private final ApiService api;
    private Location currentLocation;

    private static final Object lock = new Object();
    private static LocationUpdater instance;
    private LocationManager manager;

    LocationUpdater(ApiService api, LocationManager manager){
        this.api = api;
        this.manager = manager;
        // Starts from the manager's current root, which is also what postProcess falls back to.
        currentLocation = (Location) manager.getRootItem();
    }

    private LocationUpdater(){
        this(ApiProxy.getInstance(), LocationManager.getInstance());
    }

    public static LocationUpdater getInstance(){
        synchronized (lock){
            if(instance == null){
                instance = new LocationUpdater();
            }
        }
        return instance;
    }

    /**
     * Requests the location for the given coordinates, keyed by the coordinates.
     *
     * @param latitude the user's latitude
     * @param longitude the user's longitude
     */
    public void updateLocation(double latitude, double longitude){
        String key = formatKey(latitude, longitude);
        Callable<Call<Location>> request = createRequest(latitude, longitude);

        fetchAndCache(key, request);
    }

    @Override
    protected Location postProcess(Location location) {
        Location loadedLocation = pickLocation(location);

        // A null response yields the manager's root. Otherwise the picked location is saved as the
        // selection when shouldSaveLocation allows it.
        if (location == null) {
            return (Location) manager.getRootItem();
        } else if (shouldSaveLocation(loadedLocation)) {
            manager.setLocationIds(ContextUtils.toList(loadedLocation.getId()));
            this.currentLocation = loadedLocation;
        }

        return loadedLocation;
    }

    @Override
    protected void notifySuccess(String key, Location location) {
        EventBus.getDefault().post(new LocationUpdatedEvent(location));
    }

    @Override
    protected void notifyError(String key, ApiErrorResult error) {
        EventBus.getDefault().post(new LocationUpdatedEvent(null));
    }

    private Callable<Call<Location>> createRequest(final double latitude, final double longitude) {
        return new Callable(){
            @Override
            public Call call() {
                return getCall();
            }

            public Call<Location> getCall(){
                // Built lazily, so a Call object is created only when the Callable is invoked.
                return api.getLocationByCoordinates(latitude, longitude, 0);
            }
        };
    }

    private boolean shouldSaveLocation(Location loadedLocation) {
        String inUseId = manager.getLocationIds().get(0);
        // Example: the configured default is "10" and still in use, and the loaded id is "57", so
        // "57" becomes the selection. If the user had picked "23", nothing is saved.
        return !loadedLocation.getId().equals(inUseId) && inUseId.equals(manager.getConfigLocationId());
    }

    private Location pickLocation(Location location) {
        // If the loaded location has a different id than the root, it is used. If it is the root
        // itself and its first child also has the root's id, the second child is used, provided
        // there are at least two children. Otherwise the root is returned.
        Location result = (Location) manager.getRootItem();

        if (location != null) {
            if (!location.getId().equals(result.getId())) {
                result = location;
            } else if (location.getChildren().size() > 1 && location.getChildren().get(0).getId().equals(result.getId())) {
                result = location.getChildren().get(1);
            }
        }

        return result;
    }

    private String formatKey(double latitude, double longitude) {
        // Example: latitude 51.5 and longitude -0.12 give the key "51.5:-0.12".
        return String.valueOf(latitude) + ':' + String.valueOf(longitude);
    }
}
