package com.ebay.app.common.location.models;

import com.ebay.app.common.models.HierarchicalItem;

/**
 * A node of the location tree. idName is the display name (the external id when the server gives
 * one). Coordinates of 0,0 mean the location is not located.
 */
public class Location extends HierarchicalItem<Location> {

    private String mIdName;
    private double mLatitude;
    private double mLongitude;
    private LocationSuggestionType mLocationSuggestionType = LocationSuggestionType.LOCATION;

    public Location(Location parent, String id, String name, String idName, double latitude, double longitude) {
        super(parent, id, name);
        mIdName = idName;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public String getIdName() {
        return mIdName;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void overrideLatLongForLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public LocationSuggestionType getLocationSuggestionType() {
        return mLocationSuggestionType;
    }

    /**
     * Level in the tree: the root is 0, top-level locations are 1.
     */
    public int getLocationLevel() {
        return getTreeDepth();
    }

    public String getLocationIdRolledUpToDepth(int depth) {
        return getIdRolledUpToDepth(depth);
    }
}
