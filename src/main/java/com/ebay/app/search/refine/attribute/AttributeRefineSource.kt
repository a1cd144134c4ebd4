/*
 * Base for attribute refine sources that takes its id, label and query from one AttributeData. The
 * query is the attribute's stored value in the search parameters, or empty text when there is
 * none.
 */
package com.ebay.app.search.refine.attribute

import com.ebay.app.common.models.AttributeData
import com.ebay.app.search.chips.models.RefineSourceId
import com.ebay.app.search.models.SearchParameters

abstract class AttributeRefineSource(private val mAttributeData: AttributeData) :
    TextQueryRefineOptions() {

    /**
     * Read-only access for subclasses; the object itself stays mutable, as the range source sets
     * selectedOption on it.
     */
    protected val attributeData: AttributeData
        get() = mAttributeData

    override fun getSourceId(): RefineSourceId {
        // Keyed by attribute name, so two sources for the same attribute share an id.
        return RefineSourceId(RefineSourceId.Type.ATTRIBUTE, mAttributeData.name)
    }

    override fun getLabel(): String {
        return mAttributeData.displayString ?: ""
    }

    override fun extractQuery(searchParameters: SearchParameters): String {
        return searchParameters.attributes[mAttributeData.name] ?: ""
    }
}
