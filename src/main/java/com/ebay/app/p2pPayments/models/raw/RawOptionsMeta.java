/*
 * Metadata of a funding options response, holding the step-up redirect URI.
 */
package com.ebay.app.p2pPayments.models.raw;

import java.net.URI;

public class RawOptionsMeta {
    private URI redirectUri;

    public URI getRedirectUri() {
        return redirectUri;
    }
}
