package com.ebay.app.featurePurchase.events;

/**
 * The outcome of an order, kept for the order with this UUID: type 1 is success (with its data),
 * type 2 is an error (with its message).
 */
public class OrderResultEvent {
    private String uuid;
    private int type;
    private String data;
    private String message;

    public String getUuid() {
        return uuid;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
