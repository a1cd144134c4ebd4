package com.ebay.app.postAd.utils;

/**
 * Where the position on the location map came from: nothing yet, the ad's own address, a
 * suggestion picked, the address the user typed, the user moving the map, or the device's
 * location.
 */
public enum UniversalLocationMapState {
    INITIAL_EMPTY,
    INITIAL_PREFILL,
    SUGGESTED,
    USER_ENTRY,
    USER_MAP_MOVE,
    GEOLOCATION
}
