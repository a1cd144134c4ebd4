/*
 * Keeps the lower and upper bound of one attribute as text-entry rows in the refine drawer,
 * holding typed values locally until they are committed. loadOptions reads the stored "min,max"
 * string from the search parameters into minValue and maxValue and rebuilds the rows.
 * setPriceFromText changes one bound and sets pendingUpdate. A later selectPosition or
 * applyToParameters then calls commitSelection, which writes the rebuilt string into the attribute
 * through a parameters builder only when it differs from the stored value.
 */
package com.ebay.app.search.refine.attribute

import android.text.InputType
import com.ebay.app.R
import com.ebay.app.common.utils.TextNormalizer
import com.ebay.app.common.utils.Utils
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.search.models.SearchParametersFactory
import com.ebay.app.search.refine.models.RefineDrawerRow
import com.ebay.app.search.refine.models.RefineDrawerTextEntryRow
import com.ebay.app.common.models.AttributeData

/**
 * Refine Model to handle Range attributes
 */
internal class AttributeRangeRefineSource(attributeData: AttributeData) : AttributeRefineSource(attributeData) {

    /**
     * Set by every text edit and cleared by commitSelection, so parameters pass through without a
     * builder when nothing was typed.
     */
    private var pendingUpdate: Boolean = false

    private val rangeSeparator: String = ","

    /**
     * -1 marks an unset bound; formatBound and getSelectedLabel also treat 0 as unset.
     */
    private var minValue = -1
    private var maxValue = -1

    override fun loadOptions(searchParameters: SearchParameters, extractValue: Boolean): List<RefineDrawerRow> {
        super.loadOptions(searchParameters, extractValue)
        parseValue(searchParameters)
        return refreshItems()
    }

    /**
     * Index 1 sets the minimum and any other index sets the maximum; text that is not an integer,
     * such as "12.5" or "", resets the bound to -1.
     */
    override fun setPriceFromText(index: Int, value: String): List<RefineDrawerRow> {
        pendingUpdate = true
        if (index == 1) {
            minValue = value.toIntOrNull() ?: -1
        } else {
            maxValue = value.toIntOrNull() ?: -1
        }

        return refreshItems()
    }

    override fun selectPosition(index: Int, searchParameters: SearchParameters): Pair<List<RefineDrawerRow>, SearchParameters> {
        if (pendingUpdate) {
            val searchParameterBuilder = SearchParametersFactory.Builder(searchParameters)
            commitSelection(searchParameterBuilder)
            return super.selectPosition(index, searchParameterBuilder.build())
        }
        return super.selectPosition(index, searchParameters)
    }

    override fun applyToParameters(searchParameters: SearchParameters): SearchParameters {
        var updatedSearchParameters: SearchParameters = searchParameters
        if (pendingUpdate) {
            val searchParameterBuilder = SearchParametersFactory.Builder(searchParameters)
            commitSelection(searchParameterBuilder)
            updatedSearchParameters = searchParameterBuilder.build()
        }
        return updatedSearchParameters
    }

    private fun commitSelection(searchParameterBuilder: SearchParametersFactory.Builder) {
        // Cleared before the comparison, so a second commit without new edits does nothing even
        // when the value did not change.
        pendingUpdate = false
        val valueString = buildValueString()
        // Check if the value has been cleared, ensure the null case passes this.
        if (!isEquivalentValue(attributeData.selectedOption, valueString)) {
            attributeData.selectedOption = valueString
            logRefineChange(attributeData.name, valueString)
            searchParameterBuilder.updateAttribute(attributeData)
        }
    }


    /**
     * For a range, an empty stored value counts as equal to an empty entry or to a bare
     * separator.
     */
    private fun isEquivalentValue(attributeValue: String?, valueString: String?): Boolean {
        // Example: a null stored value and a built string of "," (both bounds empty) count as
        // equal, so no change is logged or written.
        return if (isRange() && attributeValue.isNullOrEmpty()) valueString == rangeSeparator || valueString.isNullOrEmpty()
        else attributeValue == valueString
    }

    override fun createRefineItems(): MutableList<RefineDrawerRow> {
        val leftBoundId = getSourceId()
        val leftLabel =  if (isRange()) context.resources.getString(R.string.min) else ""
        val leftValue = if (minValue > -1) minValue.toString() else ""

        val refineOptions = super.createRefineItems()
        // With no maximum row, the single field is marked as the last input in the selection.
        refineOptions.add(RefineDrawerTextEntryRow(leftBoundId, leftLabel, leftValue, inputType,
                lastTextInputFieldInSelection = !isRange()))

        if (isRange()) {
            val rightBoundId = getSourceId()
            val rightLabel =    context.resources.getString(R.string.max)
            val rightValue = if (maxValue > -1) maxValue.toString() else ""

            refineOptions.add(RefineDrawerTextEntryRow(rightBoundId, rightLabel, rightValue, inputType,
                    lastTextInputFieldInSelection = true))
        }
        return refineOptions
    }


    override fun getSelectedLabel(): String {
        // Both bounds at 0 or -1 give an empty label; min 5 with max -1 still goes to
        // makeRangeString.
        if (minValue <= 0 && maxValue <= 0) {
            return ""
        }

        if (isRange()) {
            return Utils.makeRangeString(minValue, maxValue)
        }

        return minValue.toString()
    }

    override fun extractQuery(searchParameters: SearchParameters): String {
        return searchParameters.attributes?.get(attributeData.name) ?: ""
    }

    /**
     * FLOAT and DECIMAL allow a decimal point, but setPriceFromText still keeps only whole
     * numbers.
     */
    private val inputType: Int
        get() = when (attributeData.type) {
            AttributeData.AttributeType.STRING, AttributeData.AttributeType.UNKNOWN -> InputType.TYPE_CLASS_TEXT
            AttributeData.AttributeType.FLOAT, AttributeData.AttributeType.DECIMAL -> InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL
            else -> InputType.TYPE_CLASS_NUMBER
        }

    private fun isRange(): Boolean {
        // subType must match exactly, while searchStyle is compared ignoring case.
        return AttributeData.AttributeType.RANGE.name == attributeData.subType
                || AttributeData.AttributeType.RANGE.name.equals(attributeData.searchStyle, true)
    }

    private fun parseValue(searchParameters: SearchParameters) {
        if (searchParameters.attributes[attributeData.name] != null) {
            val value: String? = searchParameters.attributes?.get(attributeData.name)
            // Example: "100,500" gives min 100 and max 500; "100" sets only the minimum and leaves
            // maxValue as it was.
            val ranges = value?.split(Regex(",")) ?: listOf()

            if (ranges.isNotEmpty()) {
                minValue = TextNormalizer.parseInt(ranges[0], -1)

                if (ranges.size > 1) {
                    maxValue = TextNormalizer.parseInt(ranges[1], -1)
                }
            }
        } else {
            minValue = -1
            maxValue = -1
        }
    }

    private fun buildValueString(): String {
        //process to strip 0 and empty values out
        return if (isRange()) {
            // Example: min 100 and max -1 give "100,"; both unset give ",".
            String.format("%s,%s", formatBound(minValue), formatBound(maxValue))
        } else {
            formatBound(minValue)
        }
    }

    private fun formatBound(value: Int): String {
        // Zero and negative bounds both become empty text.
        return if (value > 0) value.toString() else ""
    }
}
