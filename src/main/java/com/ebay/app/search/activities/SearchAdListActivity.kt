package com.ebay.app.search.activities

/**
 * The results of a keyword search; the keyword is the screen's title.
 */
class SearchAdListActivity : SearchActivity() {

    fun setKeyword(keyword: String?) {
        supportActionBar?.title = keyword
    }
}
