package com.ebay.app.p2pPayments.api.rx.errors;

import retrofit2.HttpException;

/**
 * A failed payments call: the HTTP status as the code, or none when no answer came, and its
 * message.
 */
public class P2pApiError {
    private final String errorCode;
    private final String errorMessage;

    public P2pApiError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static P2pApiError from(Throwable error) {
        if (error instanceof HttpException) {
            HttpException httpError = (HttpException) error;
            return new P2pApiError(String.valueOf(httpError.code()), httpError.message());
        }
        return new P2pApiError(null, error.getMessage());
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
