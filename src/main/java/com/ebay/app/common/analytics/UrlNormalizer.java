package com.ebay.app.common.analytics;

import okhttp3.HttpUrl;

/**
 * Reduces a request URL to what requests of one kind share, so their latencies can be grouped:
 * host and path, without the query, with each path segment that holds a digit replaced by "{id}".
 * For example https://api.example/ads/12345?page=2 gives api.example/ads/{id}.
 */
public class UrlNormalizer {

    public String normalize(HttpUrl url) {
        StringBuilder normalized = new StringBuilder(url.host());
        for (String segment : url.pathSegments()) {
            if (segment.isEmpty()) {
                continue;
            }
            normalized.append('/').append(segment.matches(".*\\d.*") ? "{id}" : segment);
        }
        return normalized.toString();
    }
}
