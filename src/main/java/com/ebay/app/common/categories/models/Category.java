package com.ebay.app.common.categories.models;

import com.ebay.app.common.models.HierarchicalItem;

/**
 * A node of the category tree. maxLocationLevel is the deepest location level an ad in this
 * category may be posted at; -1 means no limit.
 */
public class Category extends HierarchicalItem<Category> {

    private int mMaxLocationLevel = -1;

    public Category(Category parent, String id, String name, int maxLocationLevel) {
        super(parent, id, name);
        mMaxLocationLevel = maxLocationLevel;
    }

    public int getMaxLocationLevel() {
        return mMaxLocationLevel;
    }

    /**
     * The top-level category this one is in (a child of the root): itself when it is one, or the
     * root.
     */
    public Category getL1() {
        Category category = this;
        while (category.getParent() != null && category.getParent().getParent() != null) {
            category = category.getParent();
        }
        return category;
    }
}
