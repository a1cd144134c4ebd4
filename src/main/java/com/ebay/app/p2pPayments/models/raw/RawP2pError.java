/*
 * Holds the error body's code, message and details. fromMessage builds one with only the message
 * set, leaving code and details null.
 */
package com.ebay.app.p2pPayments.models.raw;

/**
 * An error body from the payments server.
 */
public class RawP2pError {
    private String code;
    private String message;
    private String details;

    public static RawP2pError fromMessage(String message) {
        RawP2pError error = new RawP2pError();
        error.message = message;
        return error;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }
}
