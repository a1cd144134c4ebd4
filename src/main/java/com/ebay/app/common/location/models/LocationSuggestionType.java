/*
 * The three kinds a location suggestion can have; Location defaults to LOCATION.
 */
package com.ebay.app.common.location.models;

public enum LocationSuggestionType {
    POSTCODE,
    OUTCODE,
    LOCATION
}
