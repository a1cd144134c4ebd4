package com.ebay.app.common.config;

/**
 * Which home-screen category buttons open a subcategory screen instead of the category's ads. By
 * default none does.
 */
public class SubcategoryConfig {

    public boolean hasSubcategories(String categoryId) {
        return false;
    }
}
