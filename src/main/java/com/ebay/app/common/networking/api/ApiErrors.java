package com.ebay.app.common.networking.api;

import com.ebay.app.R;
import com.ebay.app.common.networking.api.result.ApiErrorResult;
import com.ebay.app.common.networking.api.result.RawCapiError;
import com.ebay.app.common.utils.AppContext;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

import retrofit2.Response;

public class ApiErrors {
    /**
     * Convert http code to {@link ApiErrorCode} code.
     */
    public static ApiErrorCode toErrorCode(int code) {
        // Any code not listed falls through to BIZ_ERROR. That includes 400, 403, 404 and every
        // 5xx above 505.
        switch (code) {
            case 100: // Continue
            case 200: // Ok
            case 201: // Created
            case 202: // Accepted
            case 203: // Non-Authorative Information
            case 204: // No Content
            case 205: // Reset Content
                return ApiErrorCode.NO_ERROR;
            // 206 is a 2xx status but is still reported as an error.
            case 206: // Partial Content
                return ApiErrorCode.SERVER_SIDE_ERROR;
            case 300: // Multiple Choices
            case 301: // Moved Permanently
            case 302: // Found
            case 303: // See Other
            case 305: // Use Proxy
                return ApiErrorCode.SERVER_SIDE_ERROR;
            // 304 gets its own code so it is not confused with NO_ERROR or a failure.
            case 304: // Not Modified
                return ApiErrorCode.NO_ERROR_CACHE_VALID;
            case 307: // Temporary Redirect
            case 402: // Payment Required
                return ApiErrorCode.SERVER_SIDE_ERROR;
            case 401: // Unauthorized
                return ApiErrorCode.SESSION_TIMEOUT_ERROR;
            case 405: // Method Not Allowed
            case 406: // Not Acceptable
            case 411: // Length Required
                return ApiErrorCode.PROGRAMMING_ERROR;
            case 407: // Proxy Authentication Required
                return ApiErrorCode.SECURITY_ERROR;
            case 408: // Request Time-out
            case 410: // Gone
                return ApiErrorCode.TRANSITORY_ERROR;
            case 409: // Conflict
                return ApiErrorCode.SERVER_SIDE_ERROR;
            case 414: // Request-URI Too Large
                return ApiErrorCode.PROGRAMMING_ERROR;
            case 416: // Range Not Satisfiable
            case 417: // Expectation Failed
                return ApiErrorCode.PROGRAMMING_ERROR;
            case 500: // Internal Server Error
            case 501: // Not Implemented
                return ApiErrorCode.SERVER_SIDE_ERROR;
            case 502: // Bad Gateway
            case 503: // Service Unavailable
            case 504: // Gateway Time-out
                return ApiErrorCode.NETWORK_FAILURE_ERROR;
            case 505: // HTTP Version not Supported
                return ApiErrorCode.PROGRAMMING_ERROR;
        }
        return ApiErrorCode.BIZ_ERROR;
    }

    /**
     * A text error body is used as the message as-is. Any other body is read as a CAPI XML error (RawCapiError).
     * If there is no error body, no message, or reading fails, it falls back to the localized server
     * error string.
     */
    public static ApiErrorResult fromResponse(Response response) {
        String message;
        if (response.errorBody() != null && response.errorBody().contentType() != null
                && "text".equals(response.errorBody().contentType().type())) {
            try {
                message = new String(response.errorBody().bytes());
            } catch (Exception e) {
                message = getServerErrorMessage();
            }
        } else {
            try {
                message = RawCapiError.createFromResponse(response.errorBody().byteStream()).getMessage();
                if (message == null) {
                    message = getServerErrorMessage();
                }
            } catch (Exception e) {
                message = getServerErrorMessage();
            }
        }

        // The error code is derived from the status, e.g. 401 gives SESSION_TIMEOUT_ERROR and 404
        // gives BIZ_ERROR.
        return new ApiErrorResult(toErrorCode(response.code()), response.code(), message);
    }

    /**
     * Builds an error response with status 503 and a zero-length text body. toErrorCode maps 503
     * to NETWORK_FAILURE_ERROR.
     */
    public static <T> Response<T> serviceUnavailable() {
        return Response.error(503, new ResponseBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("text");
            }

            @Override
            public long contentLength() {
                return 0;
            }

            @Override
            public BufferedSource source() {
                return null;
            }
        });
    }

    public static String getServerErrorMessage() {
        // Returns an empty string when no app context is set, so the result is never null.
        if (AppContext.getContext() == null) {
            return "";
        } else {
            return AppContext.getContext().getString(R.string.server_error);
        }
    }
}
