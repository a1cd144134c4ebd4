package com.ebay.app.common.network;

/**
 * Maps a raw network model (R) to the app's model (T).
 */
public interface RawMapper<T, R> {
    T mapFromRaw(R raw);
}
