/*
 * Fetches the location tree through the API service and keeps the entity tag of the last
 * successful reply in an EtagStore. Each fetch sends the stored tag, or the literal "0" when a
 * refresh is forced.
 */
package com.ebay.app.common.location;

import com.ebay.app.common.location.models.Location;
import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.network.ApiService;
import com.ebay.app.common.networking.ResponseFetcher;
import com.ebay.app.common.utils.EtagStore;

import java.io.IOException;

import retrofit2.Response;

class LocationFetcher implements ResponseFetcher<Location> {

    private ApiService api;
    private EtagStore etagStore;

    LocationFetcher() {
        this(ApiProxy.getInstance(), new EtagStore());
    }

    LocationFetcher(ApiService api, EtagStore etagStore) {
        this.api = api;
        this.etagStore = etagStore;
    }

    @Override
    public Response<Location> fetch(boolean forceRefresh) throws IOException {
        // A forced refresh never reads the store, so whatever tag it holds is not sent.
        String localEtag = forceRefresh ? "0" : etagStore.getEtag();
        Response<Location> response = api.getLocation(localEtag).execute();

        // The tag is stored only on success, so a failed call leaves the previous tag in place. If
        // the reply has no ETag header, the null from the header lookup is stored.
        if (response.isSuccessful()) {
            etagStore.setEtag(response.headers().get("ETag"));
        }

        return response;
    }
}
