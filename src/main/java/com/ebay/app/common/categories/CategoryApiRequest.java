/*
 * Tells BaseRequest how to handle the category request: Gson reads the body as one root Category,
 * logging uses this class's tag, the endpoint is "category" and shouldCache answers true.
 */
package com.ebay.app.common.categories;

import com.ebay.app.common.BaseRequest;
import com.ebay.app.common.categories.models.Category;
import com.ebay.core.logging.Logger;
import com.google.gson.reflect.TypeToken;

/**
 * The stored copy of the category tree, under the "category" endpoint.
 */
public class CategoryApiRequest extends BaseRequest<Category> {

    private static final String TAG = Logger.tagFor(CategoryApiRequest.class);

    @Override
    public TypeToken<Category> getTypeToken() {
        // A plain class token is enough, since Category takes no type arguments.
        return TypeToken.get(Category.class);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getEndpoint() {
        return "category";
    }

    @Override
    public boolean shouldCache() {
        return true;
    }
}
