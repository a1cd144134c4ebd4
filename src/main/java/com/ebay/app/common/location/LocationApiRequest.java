/*
 * Describes the request for the location tree: a Location parsed through a Gson type token from
 * the "location" endpoint, with its own log tag and caching turned on.
 */
package com.ebay.app.common.location;

import com.ebay.app.common.BaseRequest;
import com.ebay.app.common.location.models.Location;
import com.ebay.core.logging.Logger;
import com.google.gson.reflect.TypeToken;

public class LocationApiRequest extends BaseRequest<Location> {

    private static final String TAG = Logger.tagFor(LocationApiRequest.class);

    @Override
    public TypeToken<Location> getTypeToken() {
        return TypeToken.get(Location.class);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getEndpoint() {
        return "location";
    }

    @Override
    public boolean shouldCache() {
        return true;
    }
}
