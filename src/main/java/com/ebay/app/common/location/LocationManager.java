/*
 * Keeps the location tree as a cached hierarchical repository and tracks which locations the user
 * has selected. The tree arrives through LocationApiRequest and LocationFetcher on a single-thread
 * executor. Selected ids, recent selections and cached postcode locations live in StateUtils, and
 * getLocationIds falls back to the configured default id when nothing is saved. Selection changes
 * are posted as sticky LocationChangedEvents, and device positions go to LocationUpdater, which
 * may replace the default selection. Distance helpers rank loaded locations by a squared degree
 * distance, and applyLocationParams rewrites search parameters when postcode search is enabled.
 */
package com.ebay.app.common.location;

import android.text.TextUtils;

import android.util.Pair;

import com.ebay.app.R;
import com.ebay.app.common.cache.HierarchicalRepository;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.location.event.LocationChangedEvent;
import com.ebay.app.common.location.models.Location;
import com.ebay.app.common.location.models.LocationSuggestionType;
import com.ebay.app.common.location.search.LocationRegistry;
import com.ebay.app.common.models.HierarchicalItem;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.Callback2;
import com.ebay.app.common.utils.ContextUtils;
import com.ebay.app.common.utils.Geolocation;
import com.ebay.app.common.utils.Geolocation.GeolocationListener;
import com.ebay.app.common.utils.ImageLoadingSetup;
import com.ebay.app.common.utils.StateUtils;
import com.ebay.app.search.models.SearchOrigin;
import com.ebay.core.logging.Logger;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class LocationManager extends HierarchicalRepository<Location> implements LocationRegistry.LocationSource {

    private static final String TAG = LocationManager.class.getSimpleName();
    private static LocationManager instance;
    private final AppConfig config;
    private final LocationRegistry eventHub;
    /**
     * Not final because the singleton is built with null here. requestLocation and
     * requestLocationSilently fetch Geolocation.getInstance() on first use.
     */
    private Geolocation geolocation;
    private final StateUtils stateUtils;
    /**
     * The callback used by requestLocation: besides logging, a non-null fix is passed to
     * LocationUpdater, which may change the selected location.
     */
    private GeolocationCallback locationListener = new GeolocationCallback(){
        @Override
        public void onLocationFound(android.location.Location location) {
            super.onLocationFound(location);
            if(location != null){
                LocationUpdater.getInstance().updateLocation(location.getLatitude(), location.getLongitude());
            }
        }
    };
    /**
     * The callback used by requestLocationSilently; it only logs the outcome and never triggers an
     * update.
     */
    private GeolocationCallback defaultListener = new GeolocationCallback(){};

    @Override
    protected boolean isItemValid(Location item) {
        // A tree is accepted only if its first child has both a name and an id. Only the first
        // child is inspected, so an empty child list fails and later children are never checked.
        return hasNamedChildren((Location) item);
    }

    @Override
    protected Location getFallbackRoot() {
        return getDefaultRootLocation();
    }

    public static final Location getDefaultLocation() {
        // The default location has no parent, the configured default id, a name formatted from the
        // AllLocation string with the app name, an empty display name and coordinates 0,0. Because
        // of those zero coordinates, sortByDistance leaves it out unless addUnlocated is true.
        return new Location(null, AppConfig.getInstance().getDefaultLocationId(),
                String.format(AppContext.getContext().getString(R.string.AllLocation), AppContext.getContext().getString(R.string.app_name)), "", 0.0, 0.0);
    }

    /**
     * Takes every collaborator as an argument so they can be swapped; the private constructor
     * below wires in the real ones.
     */
    LocationManager(LocationApiRequest request, Executor executor, AppConfig config,
                    Geolocation geolocation, StateUtils stateUtils, LocationFetcher locationFetcher, LocationRegistry eventHub) {
        super(request, executor, locationFetcher);
        this.config = config;
        this.geolocation = geolocation;
        this.stateUtils = stateUtils;
        this.eventHub = eventHub;
    }

    private LocationManager() {
        this(new LocationApiRequest(), Executors.newSingleThreadExecutor(), AppConfig.getInstance(),
                null, new StateUtils(), new LocationFetcher(), LocationRegistry.getInstance());
    }

    @Override
    protected boolean shouldCopyItems() {
        return config.shouldCopyLocationItems();
    }

    /**
     * Lazily creates the shared instance. clear() sets it back to null, so the next call builds a
     * fresh manager.
     */
    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /** The location chosen (the first of the selected ones, else the configured default). */
    public static String getCurrentLocationId() {
        // Never empty: getLocationIds falls back to the configured default id when no ids are
        // saved.
        return getInstance().getLocationIds().get(0);
    }

    @Override
    public String getRootId() {
        // For a postcode root, use the id of its parent when there is one.
        if (getRootItem().getLocationSuggestionType() == LocationSuggestionType.POSTCODE) {
            // Example: if the root is a postcode whose parent has id "12", "12" is returned. If
            // there is no parent, or the parent's id is null, the postcode's own id is used.
            return getRootItem().getParent() != null && getRootItem().getParent().getId() != null ? getRootItem().getParent().getId()
                    : getRootItem().getId();
        } else {
            return getRootItem().getId();
        }
    }

    protected Location getDefaultRootLocation() {
        return getDefaultLocation();
    }

    protected boolean hasNamedChildren(Location item) {
        // True only when there is at least one child and the first child's name and id are both
        // non-empty.
        return !(item.getChildren().size() == 0 || TextUtils.isEmpty(item.getChildren().get(0).getName()) || TextUtils.isEmpty(item.getChildren().get(0).getId()));
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void clear() {
        // Dropping the singleton after clearing makes later getInstance calls start from an empty
        // repository.
        super.clear();
        instance = null;
    }

    @Override
    protected void onItemsChanged() {
        // Registers this manager with the LocationRegistry each time the items change.
        eventHub.register(this);
    }

    /**
     * Returns at most ten locations that have lat & long coordinates, sorted by distance from
     * the given coordinates.
     *
     * @param latitude  Source latitude
     * @param longitude Source Longitude
     * @return List of locations sorted by distance
     */
    public List<Location> sortByDistanceFromDefault(double latitude, double longitude) {
        // No unlocated locations and no level filter are used. Example: with 25 locations that
        // have coordinates, only the 10 nearest come back. subList returns a view backed by the
        // sorted list rather than a separate copy.
        ImageLoadingSetup.ensureInitialized();
        List<Location> sorted = sortByDistance(latitude, longitude, getItemsById().values(), false, null);
        if (sorted.size() < 10) {
            return sorted;
        }
        return sorted.subList(0, 10);
    }

    /**
     * Returns nearest location for given co ordinates.
     *
     * @param latitude  Latitude
     * @param longitude Longitude
     * @return null if nothing nearby
     */
    public Location getNearestLocation(double latitude, double longitude, int locationLevel) {
        ImageLoadingSetup.ensureInitialized();
        // The int level is boxed, so the level filter always applies here. Only locations at that
        // level with non-zero coordinates compete, and null is returned when none qualify.
        List<Location> sortedLocations = sortByDistance(latitude, longitude, getItemsById().values(), false, locationLevel);
        return sortedLocations.size() > 0 ? sortedLocations.get(0) : null;
    }

    /**
     * Returns location sorted by Distance from source lat & longitude
     *
     * @param latitude            Latitude w.r.t. which we need to sort
     * @param longitude           Longitude w.r.t. which we need to sort
     * @param locations           locations to filter
     * @param addUnlocated        If true add the locations for which we don't have lat & long data
     * @param locationLevelFilter Location level filter
     * @return List of locations sorted by distance w.r.t Centre
     */
    public List<Location> sortByDistance(double latitude, double longitude, Collection<Location> locations, boolean addUnlocated,
                                         Integer locationLevelFilter) {

        // Each location is paired with its squared distance, filtered, sorted by that distance,
        // and unpacked into a plain list. Collections.sort is stable, so locations at equal
        // distance keep the iteration order of the given collection.
        ImageLoadingSetup.ensureInitialized();
        final List<Pair<Double, Location>> distanceLocationMap = new ArrayList<>();
        for (Location location : locations) {
            // When the config limits results to top-level locations, only those at tree depth 1
            // are kept, before any other filter runs.
            if (config.useTopLevelLocationsOnly() && location.getTreeDepth() != 1) {
                continue;
            }
            if (locationLevelFilter != null && location.getLocationLevel() != locationLevelFilter) {
                // Filter not matching, avoid
                continue;
            }
            // A location counts as unlocated only when both coordinates are exactly 0.0. A
            // location on one axis alone is still ranked.
            if (location.getLongitude() == 0.0 && location.getLatitude() == 0.0 && !addUnlocated) {
                continue;
            }
            distanceLocationMap.add(new Pair<Double, Location>(distanceSquared(location, latitude, longitude), location));
        }
        // Comparing squared distances gives the same order as true distances, so no square root is
        // taken.
        Collections.sort(distanceLocationMap, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByDistance((Pair<Double, Location>) lhs, (Pair<Double, Location>) rhs);
            }

            public int compareByDistance(Pair<Double, Location> lhs, Pair<Double, Location> rhs) {
                return lhs.first.compareTo(rhs.first);
            }
        });
        List<Location> sortedLocations = new ArrayList<>(distanceLocationMap.size());
        for (int i = 0; i < distanceLocationMap.size(); i++) {
            sortedLocations.add(distanceLocationMap.get(i).second);//Add location from the object
        }

        return sortedLocations;
    }

    private Double distanceSquared(Location location, double lat1, double lon1) {
        // Squared degrees, with latitude and longitude weighted equally. The longitude gap takes
        // the shorter way around the antimeridian. Example: location at 179, source at -179: the
        // direct gap is 358 and 360 - 358 = 2, so 2 is used.
        return Math.pow(location.getLatitude() - lat1, 2) + 
        	   Math.pow(Math.min(Math.abs(location.getLongitude() - lon1), 
        			   				   Math.abs(360 - Math.abs(location.getLongitude() - lon1))), 2);
    }

    public List<Location> getSelectedLocations() {
        // If none of the saved ids resolve to loaded items, the item for the current location id
        // is added so the list is not left empty.
        List<Location> locations = getItems(getLocationIds());
        if (locations.isEmpty()) {
            locations.add(getItem(getCurrentLocationId()));
        }
        return locations;
    }

    public void setLocationIds(List<String> locationIds) {
        // Passes the value from getSavedLocationIds as the searchUuid argument of saveLocationIds.
        saveLocationIds(locationIds, stateUtils.getSavedLocationIds());
    }

    public void saveLocationIds(List<String> locationIds, String searchUuid) {
        List<String> oldLocationIds = getLocationIds();
        // List.equals is order-sensitive, so the same ids in a different order count as a change.
        // An unchanged list writes nothing and posts no event.
        if (!oldLocationIds.equals(locationIds)) {
            stateUtils.setLocationIds(locationIds);
            stateUtils.addRecentLocations(locationIds, searchUuid);
            // Posted sticky, so subscribers that register later still receive the latest change,
            // with both the new and the old items.
            EventBus.getDefault().postSticky(new LocationChangedEvent(getItems(locationIds), getItems(oldLocationIds)));
        }
    }

    public String getLocationParam() {
        // With postcode search on, a selected postcode or the configured default location is
        // replaced by its parent id, or by the default id when it has no parent. Otherwise the ids
        // are comma-joined, e.g. ["12","34"] gives "12,34".
        if (config.isPostcodeSearchEnabled()) {
            Location selectedLocation = getSelectedLocations().get(0);
            String locationId = getConfigLocationId();
            if (selectedLocation.getLocationSuggestionType() == LocationSuggestionType.POSTCODE || selectedLocation.getId().equals(locationId)) {
                return selectedLocation.getParentId() != null ? selectedLocation.getParentId() : locationId;
            }
        }
        return TextUtils.join(",", getLocationIds());
    }

    public List<String> getLocationIds() {
        List<String> ids = stateUtils.getLocationIds();
        if (ids == null || ids.isEmpty()) {
            // An empty saved list is treated like a missing one, so callers always get at least
            // the configured default id.
            return ContextUtils.toList(getConfigLocationId());
        }
        return ids;
    }

    private List<String> getSelectedLocationNames() {
        final List<String> locationNames = new ArrayList<String>();
        for (String locationId : getLocationIds()) {
            locationNames.add(getItem(locationId).getName());
        }
        return locationNames;
    }

    public String getLocationNames() {
        return TextUtils.join(", ", getSelectedLocationNames());
    }

    /**
     * This method returns the concatenated location name with space to use in title
     *
     * @return The location names concatenated with space.
     */
    public String getLocationNamesSpaced() {
        return TextUtils.join(" ", getSelectedLocationNames());
    }

    public void requestLocation() {
        if (geolocation == null) {
            geolocation = Geolocation.getInstance();
        }

        // Uses the listener that forwards a found position to LocationUpdater.
        geolocation.requestLocation(null, locationListener, false, false);
    }

    public void requestLocationSilently() {
        if (geolocation == null) {
            geolocation = Geolocation.getInstance();
        }
        geolocation.requestLocation(null, defaultListener, false, false);
    }

    public List<Pair<List<Location>, String>> getLocationHierarchies() {
        final List<Pair<List<Location>, String>> locationHierarchies = new ArrayList<Pair<List<Location>, String>>();
        // Each recent entry pairs a list of ids with a string. The ids are resolved to items and
        // the string is kept unchanged.
        for (Pair<List<String>, String> locationIds : stateUtils.getRecentLocations()) {
            locationHierarchies.add(new Pair<List<Location>, String>(getItems(locationIds.first), locationIds.second));
        }
        return locationHierarchies;
    }

    @Override
    protected void onRootChanged() {
        // Applies the configured coordinate overrides to each listed location except the current
        // root. The root can only take the separate root override below.
        for (Map.Entry<String, LatLng> idLatLngEntry : config.getLocationLatLngOverrides().entrySet()) {
            Location location = getItem(idLatLngEntry.getKey());
            // Don't overwrite lat lng for current location.
            if (location != getRootItem()) {
                location.overrideLatLongForLocation(idLatLngEntry.getValue().latitude, idLatLngEntry.getValue().longitude);
            }
        }

        // Configure the coordinates of the current location
        if (config.shouldOverrideRootLatLng()) {
            // Runs after the per-id overrides, so the root override wins even if the root's id is
            // also listed there.
            getRootItem().overrideLatLongForLocation(config.getRootLatitude(), config.getRootLongitude());
        }
    }

    @Override
    protected void notifyCallbackSuccess(Callback2 callback) {
        // In postcode mode the cached postcode and region locations, when present, are added to
        // the items, and success is reported with null instead of through the parent class's
        // handling.
        if (config.isPostcodeSearchEnabled()) {

            // Add the cached locations instead of using the default handling.
            Location cachedLocation = stateUtils.getCachedLocation();
            Location cachedRegionLocation = stateUtils.getCachedRegionLocation();

            if (cachedLocation != null) {
                addItem(cachedLocation);
            }
            if (cachedRegionLocation != null) {
                addItem(cachedRegionLocation);
            }

            callback.onSuccess((Void) null);
        } else {
            super.notifyCallbackSuccess(callback);
        }
    }

    public String getConfigLocationId() {
        return config.getDefaultLocationId();
    }

    public String getSavedLocationIds() {
        return stateUtils.getSavedLocationIds();
    }

    public void saveLocationId(String locationId) {
        stateUtils.saveLocationId(locationId);
    }

    public void applyLocationParams(Map<String, String> params, boolean includeV) {
        // Leaves the parameters untouched unless postcode search is enabled.
        if (!config.isPostcodeSearchEnabled()) {
            return;
        }
        Location selectedLocation = getSelectedLocations().get(0);
        LocationManager manager = getInstance();
        String locationId = manager.getConfigLocationId();
        String origin = params.get("extension['origin']");
        String locationIdToSend = params.get("locationId");
        boolean isSrpCall = isSrpOrigin(origin);
        boolean isNumericLocationId = isNumeric(locationIdToSend);


        // Example: selected postcode "2000", no origin and locationId "12345". A missing origin
        // counts as a results-page call, so locationId is removed and zipcode becomes "2000". With
        // locationId "SW1A" and another origin, the id is not numeric, so zipcode becomes "SW1A".
        if (selectedLocation.getLocationSuggestionType() == LocationSuggestionType.POSTCODE && (isSrpCall || !isNumericLocationId)) {
            params.remove("locationId");
            params.put("zipcode", isNumericLocationId? selectedLocation.getId() : locationIdToSend);
            if (includeV) {
                // The distance is added only when includeV is true, using the saved location ids.
                params.put("distance", AppConfig.getInstance().createSearchHandler().getDistance(manager.getSavedLocationIds()));
            }
        } else if (selectedLocation.getId().equals(locationId)) {
            params.put("locationId", selectedLocation.getId());
        }
    }

    private boolean isSrpOrigin(String origin) {
        // A missing origin is treated as a results-page call.
        return origin != null ? origin.equals(SearchOrigin.SRP.toString()) : true;
    }

    private boolean isNumeric(String locationId) {
        // An empty or null id counts as numeric, which makes applyLocationParams use the selected
        // location's id as the zipcode.
        if(TextUtils.isEmpty(locationId)){
            return true;
        }
        try {
            // Values outside the long range also fail to parse and so count as non-numeric.
            Long.parseLong(locationId);
        }catch(NumberFormatException ex){
            return false;
        }
        return true;
    }

    /**
     * The base listener only logs each geolocation outcome; the anonymous subclasses above add
     * behaviour on top.
     */
    class GeolocationCallback implements GeolocationListener {

        @Override
        public void onGeolocationDisabled() {
            Logger.warn(TAG, "geolocationDisabled returned from Geolocation.");
        }

        @Override
        public void onGeolocationTooSlow() {
            Logger.warn(TAG, "geolocationTooSlow returned from Geolocation.");
        }

        @Override
        public void onLocationFound(android.location.Location location) {
            if (location == null) {
                Logger.warn(TAG, "No location found, will request before user searches.");
            } else {
                Logger.warn(TAG, "Location found.");
            }
        }

        @Override
        public void onGeolocationError() {
            Logger.error(TAG, "geolocationError returned from Geolocation.");
        }
    }
}
