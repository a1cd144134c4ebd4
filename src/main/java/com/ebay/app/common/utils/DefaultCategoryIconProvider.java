package com.ebay.app.common.utils;

import java.util.HashMap;

/**
 * The drawable of each category's browse icon, by category id. A site's provider fills the map and
 * sets the icon of categories that have none of their own.
 */
public class DefaultCategoryIconProvider extends HashMap<String, Integer> {
    protected int mDefaultBrowseIconId;
}
