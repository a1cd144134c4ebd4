/*
 * Base for refine sources driven by one text query: loadOptions runs the parent load, then stores
 * the string the subclass's extractQuery returns in query before returning options.
 */
package com.ebay.app.search.refine.attribute

import com.ebay.app.search.models.SearchParameters
import com.ebay.app.search.refine.models.RefineDrawerRow

abstract class TextQueryRefineOptions : RefineDataSource() {
    protected var query: String = ""

    override fun loadOptions(searchParameters: SearchParameters, keywordsChanged: Boolean): List<RefineDrawerRow> {
        super.loadOptions(searchParameters, keywordsChanged)
        updateQuery(searchParameters)
        return options
    }

    open fun updateQuery(searchParameters: SearchParameters) {
        query = extractQuery(searchParameters)
    }

    abstract fun extractQuery(searchParameters: SearchParameters): String

}
