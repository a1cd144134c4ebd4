package com.ebay.app.common.networking;

import com.ebay.app.common.networking.api.ApiErrorCode;

/**
 * Told the error code when an API operation fails.
 */
public interface ErrorCallback {
    void onError(ApiErrorCode errorCode);
}
