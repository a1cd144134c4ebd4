package com.ebay.app.common.categories;

import android.text.TextUtils;

import com.ebay.app.R;
import com.ebay.app.common.BaseRequest;
import com.ebay.app.common.cache.HierarchicalRepository;
import com.ebay.app.common.categories.models.Category;
import com.ebay.app.common.networking.ResponseFetcher;
import com.ebay.app.common.utils.AppContext;
import com.ebay.core.logging.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Repository for the category tree, loaded from the stored copy and then the network like the
 * location tree. Its root is the category of all ads.
 */
public class CategoryManager extends HierarchicalRepository<Category> {

    private static final String TAG = Logger.tagFor(CategoryManager.class);
    /**
     * The id the API gives the root of the category tree.
     */
    static final String ROOT_CATEGORY_ID = "0";
    private static CategoryManager instance;

    CategoryManager(BaseRequest<Category> request, Executor executor, ResponseFetcher<Category> fetcher) {
        super(request, executor, fetcher);
    }

    private CategoryManager() {
        this(new CategoryApiRequest(), Executors.newSingleThreadExecutor(), new CategoryFetcher());
    }

    public static synchronized CategoryManager getInstance() {
        if (instance == null) {
            instance = new CategoryManager();
        }
        return instance;
    }

    /**
     * A tree counts as valid only if its first child has both a name and an id.
     */
    @Override
    protected boolean isItemValid(Category item) {
        return !(item.getChildren().isEmpty() || TextUtils.isEmpty(item.getChildren().get(0).getName())
                || TextUtils.isEmpty(item.getChildren().get(0).getId()));
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onRootChanged() {
    }

    @Override
    protected void onItemsChanged() {
    }

    /**
     * A root with no children, named for all ads, stands in while nothing is loaded.
     */
    @Override
    protected Category getFallbackRoot() {
        return new Category(null, ROOT_CATEGORY_ID, AppContext.getContext().getString(R.string.AllAds), -1);
    }
}
