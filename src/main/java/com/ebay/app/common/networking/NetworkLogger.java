/*
 * Writes debug-log text for requests and responses, but only in debug builds and while logging is
 * not suppressed. Request logging reads the body into a buffer and truncates it. Response logging
 * reads the whole response body into memory and returns a new response built from those bytes, so
 * callers must carry on with the returned response. Namespace declarations matching
 * NAMESPACE_REGEX are shortened to one marker before logging.
 */
package com.ebay.app.common.networking;

import android.text.TextUtils;

import java.io.IOException;

import com.ebay.app.common.utils.AppSettings;
import com.ebay.core.logging.Logger;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class NetworkLogger {

    /**
     * Limit in characters, applied to body text: before stripping for requests, after stripping
     * for responses.
     */
    private static final int MAX_BODY_LENGTH = 5000;
    /**
     * Matches one XML namespace declaration on the marketplace schema host, plus an optional trailing
     * space, so that logged bodies leave these declarations out.
     */
    private static final String NAMESPACE_REGEX = "xmlns:[a-z0-9]+=\"http://www\\.marketplace\\.example/schema/([a-z0-9]+/?)+\" ?";
    private static final String logTag = Logger.tagFor(NetworkLogger.class);

    /**
     * Static, so shared by every instance; when true, both log methods return at once, and
     * logResponse returns the response untouched.
     */
    private static boolean loggingSuppressed;

    void logRequest(Request request) {
        if (!AppSettings.getInstance().isDebugBuild() || loggingSuppressed) {
            return;
        }

        final StringBuilder logger = new StringBuilder("");
        logger.append(request.method()).append(" on ").append(request.url().toString()).append("\n");
        // build headers
        for (String header : request.headers().names()) {
            logger.append(String.format("w/ request header '%s' = '%s'", header, request.headers().get(header))).append("\n");
        }
        // build body
        String body = readRequestBody(request);
        // The reported length is after truncation, so it is at most MAX_BODY_LENGTH. An empty or
        // unreadable body adds no body section.
        if (!TextUtils.isEmpty(body)) {
            logger.append("w/ body (").append(body.length()).append(" bytes)");
            // Multipart bodies report only their length, not their content.
            if (isNotMultipart(request.body().contentType().type())) {
                logger.append(" :\n");
                logger.append(stripNamespaces(body));
            }
        }

        Logger.debug(logTag, logger.toString());
    }

    Response logResponse(Response response, long timeTaken) throws IOException {
        if (!AppSettings.getInstance().isDebugBuild() || loggingSuppressed) {
            return response;
        }

        final StringBuilder logger = new StringBuilder("");

        logger.append("received response for ").append(response.request().url().toString()).append(" in: ").append(timeTaken).append("ms").append("\n")
                .append(" status: ").append(response.code()).append("\n");

        // add headers
        for (String header : response.headers().names()) {
            logger.append(String.format("w/ response header: '%s' = '%s'", header, response.headers().get(header))).append("\n");
        }
        // build body

        // First read the stream contents into a String
        final ResponseBody body = response.body();
        // bytes() consumes the body stream, so the response is rebuilt from the same bytes for the
        // rest of the chain to read. string() decodes the bytes using the charset from the content
        // type.
        final byte[] bodyBytes = response.body().bytes();
        final String bodyString = ResponseBody.create(body.contentType(), bodyBytes).string();

        // now rebuild a response through which we can flow the body stream
        response = response.newBuilder().body(ResponseBody.create(body.contentType(), bodyBytes)).build();

        // now process the body string into a valid value for logging
        final int originalLength = bodyString.length();
        String finalString = stripNamespaces(bodyString);
        if (finalString.length() > MAX_BODY_LENGTH) {
            finalString = finalString.substring(0, MAX_BODY_LENGTH);
        }
        logger.append(String.format("w/ body (%d bytes) : ", originalLength)).append("\n")
                .append(finalString);

        Logger.debug(logTag, logger.toString());

        return response;
    }

    private String stripNamespaces(String bodyString) {
        // Example: a body with three matching declarations logs one "...xmlns:ns... " marker where
        // the first was, and the other two are removed.
        String logMessageText = bodyString.replaceFirst(NAMESPACE_REGEX, "...xmlns:ns... ");
        logMessageText = logMessageText.replaceAll(NAMESPACE_REGEX, "");
        return logMessageText;
    }

    private boolean isNotMultipart(String contentTypeValue) {
        // Compares only the top-level media type, so "multipart/form-data" passes "multipart"
        // here.
        return !contentTypeValue.equals("multipart");
    }

    private String readRequestBody(Request request) {
        try {
            // Any exception while writing or reading the body, including a request with no body,
            // yields "", which logRequest treats as no body.
            Request copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            String body = buffer.readUtf8();
            if (body.length() > MAX_BODY_LENGTH) {
                body = body.substring(0, MAX_BODY_LENGTH);
            }
            return body;
        } catch (Exception exception) {
            return "";
        }
    }
}
