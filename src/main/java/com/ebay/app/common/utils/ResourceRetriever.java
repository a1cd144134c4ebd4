package com.ebay.app.common.utils;

/**
 * Looks up app resources without holding a Context; the app context answers it.
 */
public interface ResourceRetriever {

    String getString(int resId);

    String getString(int resId, Object... formatArgs);

    String getQuantityString(int resId, int quantity, Object... formatArgs);
}
