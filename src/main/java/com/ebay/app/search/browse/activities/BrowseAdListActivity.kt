package com.ebay.app.search.browse.activities

import com.ebay.app.search.activities.SearchActivity

/**
 * The results of browsing a category and location, without a keyword.
 */
class BrowseAdListActivity : SearchActivity()
