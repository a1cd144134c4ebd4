/*
 * An event that holds the error which ended the order. It is stored as given, with no null check.
 */
package com.ebay.app.featurePurchase.events;

import com.ebay.app.common.networking.api.result.ApiErrorResult;

/**
 * Finishing the order failed with this error.
 */
public class OrderErrorEvent {
    private final ApiErrorResult error;

    public OrderErrorEvent(ApiErrorResult error) {
        this.error = error;
    }

    public ApiErrorResult getError() {
        return error;
    }
}
