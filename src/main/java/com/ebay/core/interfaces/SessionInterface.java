package com.ebay.core.interfaces;

/**
 * The signed-in session that API calls are made on behalf of.
 */
public interface SessionInterface {

    /** The signed-in user's id. */
    String getUserId();
}
