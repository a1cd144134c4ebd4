package com.ebay.app.postAd.utils;

/**
 * How the post form asks for the ad's location: a precise address or only its area (fuzzy), each
 * with or without a postal code.
 */
public enum LocationViewState {
    PRECISE_WITH_POSTAL,
    PRECISE_WITHOUT_POSTAL,
    FUZZY_WITH_POSTAL,
    FUZZY_WITHOUT_POSTAL
}
