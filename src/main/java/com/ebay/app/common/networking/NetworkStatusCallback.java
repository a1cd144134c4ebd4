package com.ebay.app.common.networking;

import android.os.Bundle;

import com.ebay.app.common.networking.api.result.ApiErrorResult;

/**
 * Follows the progress of a network operation: shown while it runs, told of an API error, and of
 * each page of results that arrives.
 */
public interface NetworkStatusCallback {
    void showProgress();

    void hideProgress();

    void onCapiError(ApiErrorResult error);

    /**
     * A page of results has arrived: time for its page view. The bundle holds the page's AdList
     * under "adList".
     */
    void triggerAnalyticsPageViewOrEvent(Bundle bundle);
}
