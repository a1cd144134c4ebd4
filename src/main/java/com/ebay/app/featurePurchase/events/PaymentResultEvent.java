package com.ebay.app.featurePurchase.events;

/**
 * The outcome of paying the order with this UUID: status 1 succeeded, 2 failed.
 */
public class PaymentResultEvent {
    private String orderUuid;
    private int status;
    private String successMessage;
    private String errorMessage;

    public String getOrderUuid() {
        return orderUuid;
    }

    public int getStatus() {
        return status;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
