/*
 * Holds an ApiErrorCode, the HTTP status and a message, with no setters, and with equals and
 * hashCode over all three fields so results can be compared.
 */
package com.ebay.app.common.networking.api.result;

import com.ebay.app.common.networking.api.ApiErrorCode;

public class ApiErrorResult {
    private ApiErrorCode errorCode;
    private int httpCode;
    private String message;

    public ApiErrorResult(ApiErrorCode errorCode, int httpCode, String message) {
        this.errorCode = errorCode;
        this.httpCode = httpCode;
        this.message = message;
    }

    /**
     * The factories fix the HTTP code: a network failure uses 503 and a server error uses 406,
     * both with an empty message.
     */
    public static ApiErrorResult networkFailure() {
        return new ApiErrorResult(ApiErrorCode.NETWORK_FAILURE_ERROR, 503 , "");
    }

    public static ApiErrorResult serverError() {
        return new ApiErrorResult(ApiErrorCode.SERVER_SIDE_ERROR, 406 , "");
    }

    /**
     * Uses -1 as the HTTP code, so only the caller's message varies between business errors.
     */
    public static ApiErrorResult bizError(String message) {
        return new ApiErrorResult(ApiErrorCode.BIZ_ERROR, -1 , message);
    }

    public ApiErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getHttpCode() {
        return httpCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApiErrorResult that = (ApiErrorResult) o;

        if (httpCode != that.httpCode) return false;
        if (errorCode != that.errorCode) return false;
        return message != null ? message.equals(that.message) : that.message == null;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, treating null as zero, using the usual
        // multiply-by-31 so equal results hash alike.
        int result = errorCode != null ? errorCode.hashCode() : 0;
        result = 31 * result + httpCode;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }
}
