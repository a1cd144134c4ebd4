package com.ebay.app.common.networking;

import com.ebay.app.common.networking.api.result.ApiErrorResult;

/**
 * Follows the progress of a network operation: shown while it runs, and told of an API error.
 */
public interface NetworkStatusCallback {
    void showProgress();

    void hideProgress();

    void onCapiError(ApiErrorResult error);
}
