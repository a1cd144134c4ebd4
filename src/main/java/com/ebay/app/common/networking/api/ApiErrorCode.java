package com.ebay.app.common.networking.api;

/**
 * The kinds of API failure that {@link ApiErrors#toErrorCode(int)} maps HTTP statuses to.
 */
public enum ApiErrorCode {
    NO_ERROR,
    NO_ERROR_CACHE_VALID,
    SERVER_SIDE_ERROR,
    SESSION_TIMEOUT_ERROR,
    PROGRAMMING_ERROR,
    SECURITY_ERROR,
    TRANSITORY_ERROR,
    NETWORK_FAILURE_ERROR,
    BIZ_ERROR
}
