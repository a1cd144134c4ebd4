package com.ebay.core.networking;

import java.io.IOException;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A failed Retrofit call, sorted into an HTTP error (with its response), a network error, or an
 * unexpected one.
 */
public class RetrofitException extends RuntimeException {

    public enum Kind {
        /** An IOException while talking to the server. */
        NETWORK,
        /** A non-2xx HTTP status. */
        HTTP,
        /** Anything else, e.g. a parsing error. */
        UNEXPECTED
    }

    private final Response<?> response;
    private final Kind kind;

    private RetrofitException(String message, Response<?> response, Kind kind, Throwable cause) {
        super(message, cause);
        this.response = response;
        this.kind = kind;
    }

    public static RetrofitException from(Throwable throwable) {
        if (throwable instanceof RetrofitException) {
            return (RetrofitException) throwable;
        }
        if (throwable instanceof HttpException) {
            Response<?> response = ((HttpException) throwable).response();
            return new RetrofitException(throwable.getMessage(), response, Kind.HTTP, throwable);
        }
        if (throwable instanceof IOException) {
            return new RetrofitException(throwable.getMessage(), null, Kind.NETWORK, throwable);
        }
        return new RetrofitException(throwable.getMessage(), null, Kind.UNEXPECTED, throwable);
    }

    public static RetrofitException getException(Throwable throwable) {
        return from(throwable);
    }

    public Response<?> getResponse() {
        return response;
    }

    public Kind getKind() {
        return kind;
    }

    public boolean isHttpError() {
        return kind == Kind.HTTP;
    }

    public boolean isNetworkError() {
        return kind == Kind.NETWORK;
    }
}
