package com.ebay.app.common.categories

/**
 * The category tree's repository under the name some callers use.
 */
typealias CategoryRepository = CategoryManager
