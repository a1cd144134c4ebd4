package com.ebay.app.common.categories;

import com.ebay.app.common.categories.models.Category;
import com.ebay.app.common.network.ApiProxy;
import com.ebay.app.common.network.ApiService;
import com.ebay.app.common.networking.ResponseFetcher;
import com.ebay.app.common.utils.EtagStore;

import java.io.IOException;

import retrofit2.Response;

/**
 * Fetches the category tree the way LocationFetcher fetches locations: with the stored ETag, or
 * "0" on a forced refresh, keeping the ETag of each good response.
 */
class CategoryFetcher implements ResponseFetcher<Category> {

    private final ApiService api;
    private final EtagStore etagStore;

    CategoryFetcher() {
        this(ApiProxy.getInstance(), new EtagStore("categoryEtag"));
    }

    CategoryFetcher(ApiService api, EtagStore etagStore) {
        this.api = api;
        this.etagStore = etagStore;
    }

    @Override
    public Response<Category> fetch(boolean forceRefresh) throws IOException {
        String localEtag = forceRefresh ? "0" : etagStore.getEtag();
        Response<Category> response = api.getCategory(localEtag).execute();
        if (response.isSuccessful()) {
            etagStore.setEtag(response.headers().get("ETag"));
        }
        return response;
    }
}
