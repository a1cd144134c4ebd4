package com.ebay.app.common.networking;

import android.text.TextUtils;

import com.ebay.app.common.utils.AppSettings;
import com.ebay.core.networking.api.CapiSettings;
import com.ebay.core.networking.api.Endpoint;

import okhttp3.HttpUrl;

/**
 * Builds a {@link HttpUrl} for a given endpoint.
 */
public class EndpointUrlBuilder {
    private Endpoint endpoint;

    public EndpointUrlBuilder() {
        this(AppSettings.getInstance().getEndpoint());
    }

    EndpointUrlBuilder(final Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Scheme, host and port come from the endpoint's CAPI settings. The base path is appended only
     * when it is set.
     */
    public HttpUrl build() {
        CapiSettings capiSettings = endpoint.getCapiSettings();

        final HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
                .scheme(capiSettings.getScheme().getValue())
                .host(capiSettings.getHost())
                .port(capiSettings.getPort());

        appendBasePath(urlBuilder);

        return urlBuilder.build();
    }

    /**
     * Add the base path to the url, trimming a trailing slash, and adding a slash at the end.
     */
    private void appendBasePath(final HttpUrl.Builder urlBuilder) {
        final String basePath = endpoint.getCapiSettings().getBasePath();

        // A null or empty base path leaves the URL at the host root.
        if (TextUtils.isEmpty(basePath)) {
            return;
        }

        // One trailing slash is removed and the empty segment adds it back, so "api/v1/" and
        // "api/v1" both give ".../api/v1/". A slash inside the path splits it into segments.
        final String basePathWithoutTrailingSlash = basePath.endsWith("/") ? basePath.substring(0, basePath.length() - 1) : basePath;
        urlBuilder
                .addPathSegments(basePathWithoutTrailingSlash)
                .addPathSegment("");
    }
}
