/*
 * Turns the configured API scheme, host, port and path into an OkHttp HttpUrl whose path ends in a
 * slash, which Retrofit requires of a base URL.
 */
package com.ebay.app.common.networking;

import android.text.TextUtils;

import com.ebay.app.common.utils.AppSettings;
import com.ebay.core.networking.api.PapiSettings;

import okhttp3.HttpUrl;

/**
 * Builds the API base URL from the scheme, host, port and path in PapiSettings.
 */
public class ApiUrlBuilder {

    private PapiSettings hostConfig;

    /**
     * Reads the settings from the app's current endpoint when constructed, and keeps them for
     * every later build call.
     */
    public ApiUrlBuilder() {
        this(AppSettings.getInstance().getEndpoint().getPapiSettings());
    }

    public ApiUrlBuilder(PapiSettings hostConfig) {
        this.hostConfig = hostConfig;
    }

    public HttpUrl build() {
        HttpUrl.Builder builder = new HttpUrl.Builder()
                .scheme(hostConfig.getScheme().getValue())
                .host(hostConfig.getHost())
                .port(hostConfig.getPort());
        addPathSegments(builder);

        return builder.build();
    }

    /**
     * Example: path "api/v2/" loses its trailing slash, splits into "api" and "v2", and then gets
     * an empty segment, giving "/api/v2/". A null or empty path adds no segments.
     */
    private void addPathSegments(HttpUrl.Builder builder) {
        String path = hostConfig.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        for (String segment : path.split("/")) {
            builder.addPathSegment(segment);
        }
        // Force URL to end with trailing slash
        builder.addPathSegment("");
    }

}
