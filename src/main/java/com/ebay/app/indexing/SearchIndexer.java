package com.ebay.app.indexing;

import android.net.Uri;

import com.ebay.app.common.location.LocationManager;
import com.ebay.app.search.models.SearchParameters;
import com.ebay.app.search.models.SearchParametersFactory;

import java.util.List;

/**
 * Reads the search a deep link or shortcut URI asks for.
 */
public class SearchIndexer {

    /**
     * The category, location and keyword from the URI's query. Both spellings of each name are
     * accepted and the lowercase one wins, as in UniversalDeepLinkActivity; likewise "keyword"
     * over "keywords". Absent parameters stay unset.
     */
    public SearchParameters searchParametersFromQuery(Uri uri) {
        String categoryId = uri.getQueryParameter("categoryid") != null ? uri.getQueryParameter("categoryid")
                : uri.getQueryParameter("categoryId");
        String locationId = uri.getQueryParameter("locationid") != null ? uri.getQueryParameter("locationid")
                : uri.getQueryParameter("locationId");
        String keywords = uri.getQueryParameter("keyword") != null ? uri.getQueryParameter("keyword")
                : uri.getQueryParameter("keywords");
        SearchParametersFactory.Builder builder = new SearchParametersFactory.Builder();
        if (categoryId != null) {
            builder.setCategoryId(categoryId);
        }
        if (locationId != null) {
            builder.setLocationIdCsv(locationId);
        }
        if (keywords != null) {
            builder.setKeyword(keywords);
        }
        return builder.build();
    }

    /**
     * The search of an SRP link without query parameters: the path after the dimension path ends
     * in the category id, as a category link's last segment does (DeepLinkRouter); the locations
     * are the user's current ones.
     */
    public SearchParameters searchParametersFromPath(Uri uri, String dimensionPath) {
        SearchParametersFactory.Builder builder = new SearchParametersFactory.Builder()
                .setLocationIds(LocationManager.getInstance().getLocationIds());
        String path = uri.getPath() == null ? "" : uri.getPath();
        List<String> segments = Uri.parse(path.startsWith(dimensionPath) ? path.substring(dimensionPath.length()) : "").getPathSegments();
        if (!segments.isEmpty()) {
            builder.setCategoryId(segments.get(segments.size() - 1));
        }
        return builder.build();
    }
}
