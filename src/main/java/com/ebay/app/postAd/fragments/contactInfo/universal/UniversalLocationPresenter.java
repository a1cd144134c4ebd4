/*
 * Runs the location step of posting an ad. It keeps a PostAdUniversalLocation as a working copy of
 * address text, postal code, coordinates and location id, and it drives a view that holds a map
 * and an address box. A map state records what last moved the map: typed entry, a picked
 * suggestion, a user drag, geolocation or prefilled ad data. Camera, entry and geolocation
 * callbacks set that state first, and geocoder results then reach onAddressResolved, which uses it
 * to choose which address parts to copy into the fields and show on the view. The view state
 * (precise or fuzzy, with or without postal code) is recomputed from the precision flag and the
 * ad's category on each call, and it decides what validation requires before refreshAddress writes
 * the fields back into the ad.
 */
package com.ebay.app.postAd.fragments.contactInfo.universal;

import android.location.Address;
import android.text.TextUtils;
import android.util.Log;

import com.ebay.app.R;
import com.ebay.app.common.categories.CategoryManager;
import com.ebay.app.common.categories.models.Category;
import com.ebay.app.common.config.AppConfig;
import com.ebay.app.common.location.LocationManager;
import com.ebay.app.common.location.LocationSuggestionRepository;
import com.ebay.app.common.location.LocationUpdater;
import com.ebay.app.common.location.event.LocationUpdatedEvent;
import com.ebay.app.common.location.models.Location;
import com.ebay.app.common.location.models.LocationSuggestion;
import com.ebay.app.common.location.models.LocationSuggestionList;
import com.ebay.app.common.location.models.LocationSuggestionType;
import com.ebay.app.common.models.ad.Ad;
import com.ebay.app.common.utils.AppContext;
import com.ebay.app.common.utils.ImageProvider;
import com.ebay.app.postAd.events.AddressEntry;
import com.ebay.app.postAd.config.PostAdConfig;
import com.ebay.app.postAd.transmission.AdTransmitter;
import com.ebay.app.postAd.utils.LocationViewState;
import com.ebay.app.postAd.utils.PostAdUniversalLocation;
import com.ebay.app.postAd.utils.UniversalLocationMapState;
import com.ebay.core.logging.Logger;
import com.google.android.gms.maps.model.LatLng;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Instance fields are plain, unsynchronized state; locality lookup results are observed on the
 * Android main thread before they touch them.
 */
public class UniversalLocationPresenter
{
    private static final String TAG = Logger.tagFor(UniversalLocationPresenter.class);

    /**
     * The screen this presenter drives; every text change, map move, error message and map-center
     * query goes through it.
     */
    private ConversationRepository view;
    private Ad ad;
    private AdTransmitter adManager;
    private LocationSuggestionRepository locationLookup;
    /**
     * Working copy of the address being edited; it is written into the ad only by
     * updateAddressIfNeeded, and only when isAddressValid passes.
     */
    private PostAdUniversalLocation addressFields;

    private AppConfig config;

    /**
     * True when the user chose an exact address rather than a coarse area; getViewState combines
     * it with the category check to pick one of four view states.
     */
    private boolean isPrecise;
    /**
     * One-shot flag set by markAddressRefreshPending; the next onCameraMoveEnded reads it and
     * always clears it, so one request leads to at most one hand-off of the map center.
     */
    private boolean pendingAddressRefresh = false;
    /**
     * Set by markPendingSave and cleared by applyTypedAddress once it has pushed the location
     * change to the ad manager.
     */
    private boolean pendingSave;

    /**
     * Starts as INITIAL_EMPTY; onAddressResolved and the camera callbacks branch on it, so it must
     * be set before the geocoder result it describes arrives.
     */
    private UniversalLocationMapState mapState = UniversalLocationMapState.INITIAL_EMPTY;

    /**
     * Holds the locality search subscriptions so dispose can cancel any that are still running.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Suggestion the user picked; the SUGGESTED branches read it without a null check, and
     * updateLocationFromMap clears it after a map-driven update.
     */
    private LocationSuggestion selectedSuggestion;

    /**
     * Takes its collaborators directly so they can be supplied from outside; the address fields
     * always start empty until initializeLocation or user input fills them.
     */
    protected UniversalLocationPresenter(ConversationRepository view, Ad ad, AdTransmitter adManager, AppConfig config, LocationSuggestionRepository locationLookup) {
        this.view = view;
        this.ad = ad;
        this.adManager = adManager;
        this.config = config;
        this.locationLookup = locationLookup;
        this.addressFields = new PostAdUniversalLocation();
    }

    /**
     * Uses the shared AppConfig and LocationSuggestionRepository instances.
     */
    UniversalLocationPresenter(ConversationRepository view, Ad ad, AdTransmitter adManager) {
        this(view, ad, adManager, com.ebay.app.common.config.AppConfig.getInstance(), LocationSuggestionRepository.getInstance());
    }

    public void onStart() {

    }

    public void dispose() {
        // CompositeDisposable.clear disposes the pending lookups but leaves the container usable,
        // so later locality searches can still be added.
        disposables.clear();
    }

    /**
     * Both the view and the address fields get the recomputed state, so layout and field
     * validation follow the precision switch together.
     */
    void setPrecise(boolean isPrecise) {
        this.isPrecise = isPrecise;

        view.setViewState(getViewState());
        addressFields.setViewState(getViewState());
    }

    void setSuggestion(LocationSuggestion suggestion) {
        this.selectedSuggestion = suggestion;
    }

    void markPendingSave() {
        this.pendingSave = true;
    }

    /**
     * Only a post-button save pushes a precise or fuzzy location to the ad manager, depending on
     * the current flag; with false nothing happens.
     */
    void applyPendingSave(boolean postButton) {
        if (postButton) {

            if (isPrecise) {
                adManager.setPreciseLocation(ad);
            } else {
                adManager.setFuzzyLocation(ad);
            }
        }
    }

    /**
     * A category counts as postal only when the category filter is on and the ad's category
     * equals, or has as parent, any configured root id; e.g. roots [A, B] and a category with
     * parent B gives true.
     */
    private boolean isPostalCategory() {
        if (!PostAdConfig.getInstance().isCategoryFilterEnabled())
            return false;

        Category category = CategoryManager.getInstance().getItem(ad.getCategoryId());
        String categoryId = category.getId();

        // A category with no id cannot match any root, so it is treated as non-postal.
        if (categoryId == null) {
            return false;
        }
        for (String rootCategoryId : PostAdConfig.getInstance().getCategoryFilterIds()) {

            if (category.hasParent(rootCategoryId) || categoryId.equals(rootCategoryId)) {
                return true;
            }
        }
        return false;
    }

    void setAddressLine(String address) {
        addressFields.setAddressString(address);
    }

    UniversalLocationMapState getMapState() {
        return mapState;
    }

    void setPostalCode(String postCode) {
        addressFields.setPostalCode(postCode);
    }

    void refreshAd() {
        adManager.refreshAd(ad);
    }

    /**
     * Handles a geocoder result; when the first address line is null the whole result is dropped
     * and no field changes.
     */
    void onAddressResolved(Address address) {

        String addressLine = address.getAddressLine(0);
        if (addressLine == null) {
            return;
        }

        // If the view state is FUZZY modify the address line
        if (getViewState().equals(LocationViewState.FUZZY_WITH_POSTAL) ||
                getViewState().equals(LocationViewState.FUZZY_WITHOUT_POSTAL)) {
            // From here on every branch that uses addressLine gets the fuzzy form, so fuzzy states
            // never store or show the raw line.
            addressLine = ImageProvider.addressUtils.toFuzzyAddress(addressLine);
        }

        // The branch depends on what moved the map; INITIAL_PREFILL only recenters and leaves the
        // prefilled fields untouched.
        switch (mapState) {
            case SUGGESTED:
                // The location id comes from the picked suggestion, not the geocoder: a LOCATION
                // suggestion gives its own id, any other type gives its parent's id.
                String leafLevelId = resolveLocationId(selectedSuggestion);
                addressFields.setLocationId(leafLevelId);
                addressFields.setLatLng(new LatLng(address.getLatitude(), address.getLongitude()));
                //Extract postal code from the suggestion if available
                if (selectedSuggestion.getSuggestionType() == LocationSuggestionType.POSTCODE) {
                    addressFields.setPostalCode(selectedSuggestion.getKeyword());
                }

                // The text box shows the suggestion keyword rather than the geocoded line, so the
                // user keeps seeing what they picked.
                view.setAddressText(selectedSuggestion.getKeyword());

                view.setMapPosition(new LatLng(address.getLatitude(), address.getLongitude()));
                onMapCoordinatesChanged(address.getLatitude(), address.getLongitude());
                break;

            case USER_ENTRY:
                // Automated precision switch if in correct mode
                if(!ImageProvider.addressUtils.isPreciseAddress(addressLine) &&
                        (getViewState() == LocationViewState.PRECISE_WITH_POSTAL ||
                        getViewState() == LocationViewState.PRECISE_WITHOUT_POSTAL)) {

                    // A line that the address utils judge not precise, seen while in a precise
                    // state, flips the switch, the counterpart of conditionallyTogglePrecision for
                    // typed text.
                    view.togglePrecisionSwitch();
                }

                addressFields.setAddressString(addressLine);

                view.setAddressText(addressLine);

                onMapCoordinatesChanged(address.getLatitude(), address.getLongitude());
                addressFields.setPostalCode(address.getPostalCode());
                addressFields.setLatLng(new LatLng(address.getLatitude(), address.getLongitude()));

                // With geolocation on, the point is saved through LocationUpdater as the last
                // location; otherwise the locality text is searched to find a location id.
                if (isGeolocationEnabled()) {
                    saveLastLocation(address.getLatitude(), address.getLongitude());
                } else {
                    lookupLocationByLocality(address.getLocality());
                }
                break;

            case INITIAL_PREFILL:
                // following a resolved coordinate from prefilled data
                // set the base map position.
                onMapCoordinatesChanged(address.getLatitude(), address.getLongitude());
                break;

            case USER_MAP_MOVE:
                addressFields.setPostalCode(address.getPostalCode());
                addressFields.setAddressString(addressLine);
                // Stores the map center rather than the geocoded point, so the saved coordinates
                // match where the user left the map.
                addressFields.setLatLng(view.getMapCenter());

                view.setAddressText(addressLine);

                // Only without geolocation does the locality search run here; with it, no id
                // lookup starts from this branch.
                if (!isGeolocationEnabled()) {
                    // look up the locality to get a location id
                    lookupLocationByLocality(address.getLocality());
                }
                break;

            case GEOLOCATION:
                addressFields.setPostalCode(address.getPostalCode());
                addressFields.setAddressString(addressLine);
                addressFields.setLatLng(new LatLng(address.getLatitude(), address.getLongitude()));

                view.setAddressText(addressLine);

                if (isGeolocationEnabled()) {
                    saveLastLocation(address.getLatitude(), address.getLongitude());
                } else {
                    lookupLocationByLocality(address.getLocality());
                }
                break;
        }
    }

    /**
     * The suggestion must carry a location; a LOCATION entry is already the leaf, any other type
     * falls back to its parent id.
     */
    private String resolveLocationId(LocationSuggestion suggestion) {
        return suggestion.getLocation().getLocationSuggestionType() == LocationSuggestionType.LOCATION
                ? suggestion.getLocation().getId() : suggestion.getLocation().getParentId();
    }

    private boolean isGeolocationEnabled() {
        return config.isGeolocationEnabled();
    }

    /**
     * Moves the map to its own current center; nothing happens until the view reports the map
     * ready.
     */
    public void reapplyMapCenter() {
        if (view.isMapReady()) {
            double lat = view.getMapCenter().latitude;
            double lng = view.getMapCenter().longitude;

            view.moveMapTo(lat, lng);
        }
    }

    /**
     * Calls before the map is ready are dropped, not queued, so the map keeps whatever position it
     * had.
     */
    public void onMapCoordinatesChanged(double lat, double lng) {
        if (view.isMapReady()) {
            view.moveMapTo(lat, lng);
        }
    }

    /**
     * With roll-up on, the stored id is the one getLocationIdRolledUpToDepth returns for the
     * category's max location level; with it off, the id is stored as given.
     */
    void setLocationId(String id) {
        String locationId;
        if (PostAdConfig.getInstance().isRolledUpLocationEnabled()) {
            locationId = getRolledUpLocationId(id, CategoryManager.getInstance().getItem(ad.getCategoryId()).getMaxLocationLevel());
        } else {
            locationId = id;
        }
        addressFields.setLocationId(locationId);
    }

    private String getRolledUpLocationId(String locationId, int maxLocationLevel) {
        // LocationManager must know the id, since the returned location is used without a null
        // check.
        Location location = LocationManager.getInstance().getItem(locationId);
        // Force into the category Max Location Level.
        return location.getLocationIdRolledUpToDepth(maxLocationLevel);
    }

    private void saveLastLocation(double latitude, double longitude) {
        LocationUpdater.getInstance().updateLocation(latitude, longitude);
    }

    /**
     * Applies the id from a nearest-location event; a missing location is only logged and the
     * fields keep their previous id.
     */
    void onNearestLocationResult(LocationUpdatedEvent nearestLocation) {

        if (nearestLocation.getLocation() != null) {
            Log.d(TAG, "Nearest Location Lookup Success: " + nearestLocation.getLocation().getId()
                    + ", name:" + nearestLocation.getLocation().getName());

            applyLocationId(nearestLocation.getLocation().getId());

        } else {
            Log.d(TAG, "Nearest Location Lookup FAILED");
        }
    }

    /**
     * A null locality starts no search. Results are observed on the main thread, only the first
     * suggestion's id is applied, and errors are logged without changing any field.
     */
    private void lookupLocationByLocality(String locality) {
        Logger.debug(TAG, "Looking up location id by locality: " + locality);
        if (locality != null) {
            UniversalLocationPresenter viewModel = this;
            disposables.add(locationLookup.search(locality)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            list -> viewModel.applyFirstSuggestion(list),
                            throwable -> onError(throwable)
                    ));
        }
    }

    private static void onError(Throwable throwable) {
        Log.e(TAG, "Location lookup by locality failed", throwable);
    }


    /**
     * An empty list leaves the current location id in place.
     */
    private void applyFirstSuggestion(LocationSuggestionList list) {
        if (list.getSize() > 0) {
            setLocationId(list.get(0).getLocation().getId());
        }
    }

    void refreshAddress() {
        updateAddressIfNeeded();
    }

    /**
     * Invalid fields are not copied, so the ad keeps its previous location data; the ad returned
     * by applyToAd replaces the held reference.
     */
    private void updateAddressIfNeeded() {
        if (isAddressValid()) {
            ad = addressFields.applyToAd(ad);
        }
    }

    /**
     * Every state needs a location; postal states also need a valid postal code, and precise
     * states a valid address line. E.g. FUZZY_WITHOUT_POSTAL with a location but an empty line is
     * valid.
     */
    public boolean isAddressValid() {
        switch (getViewState()) {
            case FUZZY_WITH_POSTAL:
                return addressFields.isPostalCodeValid() && addressFields.hasLocation();
            case PRECISE_WITH_POSTAL:
                return addressFields.isPostalCodeValid() && addressFields.hasLocation() && addressFields.isAddressValid();

            // No postal code validation
            case PRECISE_WITHOUT_POSTAL:
                return addressFields.hasLocation() && addressFields.isAddressValid();
            case FUZZY_WITHOUT_POSTAL:
            default:
                return addressFields.hasLocation();
        }
    }

    /**
     * Shows at most one error per call, checking address line, then postal code, then location,
     * and skipping checks the current state does not require.
     */
    public void validateAddress() {

        switch (getViewState()) {
            case FUZZY_WITH_POSTAL:
                if (!addressFields.isPostalCodeValid()) {
                    view.showInvalidPostalCode(addressFields.getPostalCode());
                } else if (!addressFields.hasLocation()) {
                    view.showAddressRequiredError();
                }
                break;

            case PRECISE_WITH_POSTAL:
                if (!addressFields.isAddressValid()) {
                    view.showErrorMessage(R.string.PostLocationEmptyAddress);
                } else if (!addressFields.isPostalCodeValid()) {
                    view.showInvalidPostalCode(addressFields.getPostalCode());
                } else if (!addressFields.hasLocation()) {
                    view.showAddressRequiredError();
                }
                break;

            case PRECISE_WITHOUT_POSTAL:

                if (!addressFields.isAddressValid()) {
                    view.showErrorMessage(R.string.PostLocationEmptyAddress);
                } else if (!addressFields.hasLocation()) {
                    view.showAddressRequiredError();
                }
                break;

            case FUZZY_WITHOUT_POSTAL:
            default:
                if (!addressFields.hasLocation()) {
                    view.showAddressRequiredError();
                } else {
                    addressFields.isAddressEmpty();
                }
                break;
        }
    }

    void showLocationHelp() {
        view.showLocationHelp();
    }

    // ************************************************
    // GETTER/SETTER
    // ************************************************

    LocationViewState getViewState() {
        // Recomputed on each call, so a category or precision change is seen at once; e.g. precise
        // with a filtered category gives PRECISE_WITH_POSTAL, fuzzy with an unfiltered one
        // FUZZY_WITHOUT_POSTAL.
        if (isPrecise) {
            if (isPostalCategory()) {
                return LocationViewState.PRECISE_WITH_POSTAL;
            } else {
                return LocationViewState.PRECISE_WITHOUT_POSTAL;
            }
        } else {
            if (isPostalCategory()) {
                return LocationViewState.FUZZY_WITH_POSTAL;
            } else {
                return LocationViewState.FUZZY_WITHOUT_POSTAL;
            }
        }
    }


    /**
     * Clears only the id and postal code; coordinates stay, and the caller sets the address line.
     */
    private void clearAddressFields() {
        addressFields.setLocationId("");
        addressFields.setPostalCode("");
    }

    /**
     * An empty entry first clears the id and postal code. In SUGGESTED state the suggestion
     * keyword replaces the typed text for both the search and the stored line; otherwise non-empty
     * text is searched and may flip the precision switch.
     */
    private void applyTypedAddress(AddressEntry addressEntry) {
        String address = addressEntry.getText();

        if (TextUtils.isEmpty(address)) {
            clearAddressFields();
        }

        if(mapState == UniversalLocationMapState.SUGGESTED) {

            address = selectedSuggestion.getKeyword();
            searchAddress(address);

        } else if (!TextUtils.isEmpty(address)) {
            // Do the map geocoding
            searchAddress(address);
            conditionallyTogglePrecision(address);

        } else {
            setAddressLine("");
        }

        // Always keep the address fields synchronized with the entry view
        addressFields.setAddressString(address);

        // A save requested earlier is applied once, after the fields hold the new text, and the
        // flag is then reset.
        if (pendingSave) {
            adManager.applyLocationChange(ad);
            pendingSave = false;
        }
    }

    /**
     * Empty text sends no query, so the view keeps its previous search text.
     */
    private void searchAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            view.setSearchText(buildSearchQuery(address.trim()));
        }
    }

    /**
     * Text the utils treat as a postal code is replaced by its normalized form before the country
     * name is appended.
     */
    private String buildSearchQuery(String query) {
        String prefilledLocation = query;

        // postal code could also be entered directly e.g. "94017"
        if (ImageProvider.addressUtils.isPostalCode(query)) {
            String postalCode = ImageProvider.addressUtils.normalizePostalCode(query);
            prefilledLocation = postalCode;
        }

        return appendCountry(prefilledLocation);
    }


    /**
     * Switches fuzzy to precise when the text looks like a precise address, and precise to fuzzy
     * only when it looks like a postal code; any other text leaves the switch alone.
     */
    private void conditionallyTogglePrecision(String address) {
        LocationViewState state = getViewState();
        if(ImageProvider.addressUtils.isPreciseAddress(address) &&
                (state == LocationViewState.FUZZY_WITH_POSTAL || state == LocationViewState.FUZZY_WITHOUT_POSTAL)) {

            //In Fuzzy mode, if user enters precise address, move to Precise mode automatically. 
            Log.d(TAG, "conditionallyTogglePrecisionSwitch: precise address entered in Fuzzy mode");
            view.togglePrecisionSwitch();
        } else if(ImageProvider.addressUtils.isPostalCode(address) &&
                (state == LocationViewState.PRECISE_WITH_POSTAL || state == LocationViewState.PRECISE_WITHOUT_POSTAL)) {

            // ONLY if the postal code has been entered, and we are in Precise mode, move to Fuzzy mode.
            Log.d(TAG, "conditionallyTogglePrecisionSwitch: zip code  entered in Precise mode");
            view.togglePrecisionSwitch();
        }
    }

    // The country is appended if the query doesn't have it.
    private String appendCountry(String query) {
        // checking the lowercase, to cover any variants of capitals in text, in the country Name. 
        if (!query.toLowerCase().contains(AppContext.getInstance().getCountryName().toLowerCase())) {
            Log.d(TAG, "Search query doesn't have country. Appending CountryName to search query...");
            // E.g. "94017" with country name "Country" becomes "94017, Country", while "Main St,
            // country" is returned unchanged.
            return query + ", " + AppContext.getInstance().getCountryName();
        } else {
            return query;
        }
    }

    /**
     * Appends the postal code with ", " only when both parts are non-empty and the line does not
     * already contain it, ignoring case; e.g. "1 Main St" and "94017" give "1 Main St, 94017", but
     * "1 Main St 94017" is kept as is.
     */
    private String joinAddressParts(String addressLine, String postalCode) {
        // Don't mangle the address if it's already got the postal code
        if (!TextUtils.isEmpty(addressLine) && !TextUtils.isEmpty(postalCode)
                && !addressLine.toLowerCase().contains(postalCode.toLowerCase())) {
            return addressLine + ", " + postalCode;
        } else {
            return addressLine;
        }
    }


    /**
     * Fills the map, fields and text box from the ad. A location id, an address line or a postal
     * code each counts as prefilled data; the map branch depends on whether coordinates are
     * present too.
     */
    void initializeLocation() {
        // Parse out ad info
        String locationId = ad.getLocationId();
        String postalCode = ad.getAddressZipCode();
        String addressLine = ad.getFullAddress();
        String lat = ad.getAddressLatitude();
        String lng = ad.getAddressLongitude();

        Log.d(TAG, "Initializing location from posting ad with params:"
                + "\nlocationId: " + locationId
                + ", \npostal code: " + postalCode
                + ", \nlat: " + ad.getAddressLatitude()
                + ", lon: " + ad.getAddressLongitude()
                + ", \nfull address: " + addressLine);

        Location loc;

        if (!TextUtils.isEmpty(locationId) || !TextUtils.isEmpty(addressLine) || !TextUtils.isEmpty(postalCode)) {
            // We have ad info, populate things

            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                // precise ad data
                double doubleLat = Double.parseDouble(lat);
                double doubleLng = Double.parseDouble(lng);

                view.setMapPosition(new LatLng(doubleLat, doubleLng));
                view.showMapView();
                // INITIAL_PREFILL makes the next geocoder result only recenter the map, so the
                // ad's own address values are not replaced by geocoded ones.
                setMapState(UniversalLocationMapState.INITIAL_PREFILL);

                // Postal code search
                if (!TextUtils.isEmpty(postalCode)) {
                    // The search runs only with a postal code, and the combined line and postal
                    // code make a narrower query than either part alone.
                    searchAddress(joinAddressParts(addressLine, postalCode));
                }

            } else {
                // The location is fetched even when the id is empty, but it is only read when the
                // id is non-empty.
                loc = LocationManager.getInstance().getItem(locationId);
                if (!TextUtils.isEmpty(locationId)) {
                    view.animateMapTo(new LatLng(loc.getLatitude(), loc.getLongitude()));
                } else {
                    // reset the map state potentially leftover
                    // from prior experience
                    view.clearMapPosition();
                }

                searchAddress(addressLine);

                // Set after the search request, still before any geocoder result can be handled by
                // onAddressResolved.
                setMapState(UniversalLocationMapState.INITIAL_PREFILL);
            }

        } else {
            // Otherwise reset the map state potentially leftover
            // from prior experience of posting the ad.
            setMapState(UniversalLocationMapState.INITIAL_EMPTY);
            view.clearMapPosition();
            view.hideMapView();
        }

        // Always prefill the text
        try {
            // Coordinates are copied only when both parse; missing or malformed values are
            // swallowed and the fields keep their previous lat/lng.
            addressFields.setLatLng(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
        } catch (NumberFormatException | NullPointerException ex) {
            // catch any potential Null Ptr or Format exception.
        }
        // The fields take the ad's raw values whichever branch ran above, including nulls.
        addressFields.setAddressString(addressLine);
        addressFields.setPostalCode(postalCode);
        addressFields.setLocationId(locationId);

        view.setAddressText(addressLine);
    }

    private void applyLocationId(String id) {
        // the leaf level location id
        setLocationId(id);
    }

    /**
     * Every listed state switches to USER_MAP_MOVE, so when the camera stops, the map center is
     * taken as the new location.
     */
    void onCameraMoveStartedByUser() {
        Logger.debug(TAG, "onCameraMoveStartedByUser");
        switch (mapState) {
            case SUGGESTED:
            case USER_ENTRY:
            case INITIAL_PREFILL:
            case USER_MAP_MOVE:
            case GEOLOCATION:
            case INITIAL_EMPTY:
                view.onUserMapInteraction();
                setMapState(UniversalLocationMapState.USER_MAP_MOVE);
                break;

            default:
                break;
        }

    }

    void setMapState(UniversalLocationMapState newState) {
        Logger.debug(TAG, "                                     NEW MAP STATE: " + newState.name());
        mapState = newState;
    }

    /**
     * True when nothing is selected or the keyword differs; the keyword must not be null.
     */
    boolean isNewSuggestion(String keyword) {
        return selectedSuggestion == null || !keyword.equals(selectedSuggestion.getKeyword());
    }

    /**
     * App-driven moves leave the state as it is, so they are not taken for user drags.
     */
    void onCameraMoveStartedByApp() {
        Logger.debug(TAG, "onCameraMoveStartedByApp");
        switch (mapState) {
            case SUGGESTED:
                // Ignored
                break;

            case USER_ENTRY:
                break;

            case INITIAL_PREFILL:
                break;

            case USER_MAP_MOVE:
                break;

            case GEOLOCATION:
                break;

        }
    }

    /**
     * USER_ENTRY and INITIAL_PREFILL pass the map center to the view only when a refresh was
     * requested; drag and geolocation states always update from the center; INITIAL_EMPTY does
     * nothing.
     */
    void onCameraMoveEnded() {
        Logger.debug(TAG, "onCameraMoveEnded");
        switch (mapState) {
            case USER_ENTRY:
            case INITIAL_PREFILL:
                if (pendingAddressRefresh) {
                    view.setDeviceLocation(toAndroidLocation(view.getMapCenter()));
                }
                break;

            case USER_MAP_MOVE:
                updateLocationFromMap(view.getMapCenter());
                break;

            case GEOLOCATION:
                updateLocationFromMap(view.getMapCenter());
                break;

            case INITIAL_EMPTY:
                break;
        }
        // always reset this flag
        pendingAddressRefresh = false;


    }

    /**
     * Stores the point, saves it as last location when geolocation is on, hands it to the view and
     * drops the selected suggestion so later results are not tied to that pick.
     */
    private void updateLocationFromMap(LatLng latLng) {
        addressFields.setLatLng(latLng);

        if (isGeolocationEnabled()) {
            saveLastLocation(latLng.latitude, latLng.longitude);
        }

        android.location.Location location = toAndroidLocation(latLng);

        view.setDeviceLocation(location);
        selectedSuggestion = null;
    }

    /**
     * Builds a platform Location carrying only latitude and longitude.
     */
    private android.location.Location toAndroidLocation(LatLng mapPosition) {
        android.location.Location location = new android.location.Location("");

        location.setLatitude(mapPosition.latitude);
        location.setLongitude(mapPosition.longitude);
        return location;
    }

    /**
     * SUGGESTED keeps its state and shows no progress; every other listed state moves to
     * GEOLOCATION, so the next resolved address is treated as the device position.
     */
    void onGeolocationStarted() {
        Logger.debug(TAG, "Geolocation started (startGeolocationWithPermission)");

        switch(mapState) {

            case SUGGESTED:
                break;

            case USER_ENTRY:
            case INITIAL_PREFILL:
            case USER_MAP_MOVE:
            case GEOLOCATION:
            case INITIAL_EMPTY:
                setMapState(UniversalLocationMapState.GEOLOCATION);

                view.showGeolocationProgress();
                break;

        }
    }

    /**
     * Stores and searches the text without touching map state, precision or the pending save.
     */
    void applyAddressText(String address) {
        setAddressLine(address);
        searchAddress(address);
    }


    /**
     * Every listed state becomes USER_ENTRY before the text is applied, so the following geocoder
     * result is handled by the USER_ENTRY branch.
     */
    void onUserAddressEntered(AddressEntry addressEntry) {
        Logger.debug(TAG, "User entered address: " + addressEntry.getText());


        switch(mapState) {
            case SUGGESTED:
            case USER_ENTRY:
            case INITIAL_PREFILL:
            case USER_MAP_MOVE:
            case GEOLOCATION:
            case INITIAL_EMPTY:
                view.onUserMapInteraction();
                setMapState(UniversalLocationMapState.USER_ENTRY);

                // if map is being edited by user, apply text that was entered
                applyTypedAddress(addressEntry);
                break;

        }
    }

    /**
     * Arms the one-shot hand-off of the map center for the next camera stop.
     */
    void markAddressRefreshPending() {
            this.pendingAddressRefresh = true;
    }
}
