package com.ebay.app.common.categories

/**
 * The category tree's repository: the loaded categories and their lookups (CategoryManager).
 */
typealias CategoryRepository = CategoryManager
