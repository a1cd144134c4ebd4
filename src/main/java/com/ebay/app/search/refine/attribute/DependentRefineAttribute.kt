package com.ebay.app.search.refine.attribute

import android.text.TextUtils
import com.ebay.app.R
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.common.models.AttributeData
import com.ebay.app.common.models.ad.SupportedValue
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.search.models.SearchParametersFactory
import com.ebay.app.search.refine.models.RefineDrawerOptionRow
import com.ebay.app.search.refine.models.RefineDrawerQuickFilterRow
import com.ebay.app.search.refine.models.RefineDrawerRow

/**
 * Refine source for an attribute that has a dependent attribute (e.g. cars > bmw).
 * Shows the top-level options, or the dependent options of the selected top-level option,
 * and supports a text search across both levels.
 */
class DependentRefineAttribute(attributeData: AttributeData, private val dependentAttributeData: AttributeData = AttributeData()) : AttributeRefineSource(attributeData) {

    private var nonDependentSelection = ""
    private var items: List<RefineDrawerRow> = ArrayList()
    private var matchingPairs: List<Pair<String?, SupportedValue>> = ArrayList()
    private var textSearchActive = false
    private var searchText = ""

    /**
     * True only when the configured count is positive and no larger than the number of options;
     * for example, a count of 10 with 12 options shows the quick filter row, while 0 never does.
     */
    private val isWithinOptionLimit: Boolean
        get() {
            val optionsList = attributeData.optionsList ?: return false
            val attribDPCount = DefaultAppConfig.getInstance().getDPValue()
            return attribDPCount > 0 && attribDPCount <= optionsList.size
        }

    override fun loadOptions(searchParameters: SearchParameters, useLocalLabels: Boolean): List<RefineDrawerRow> {
        // Resets search state so a fresh load never reuses matches from an earlier query.
        searchText = ""
        matchingPairs = ArrayList()
        return super.loadOptions(searchParameters, useLocalLabels)
    }

    override fun selectPosition(selectedOptionPosition: Int, searchParameters: SearchParameters): Pair<List<RefineDrawerRow>, SearchParameters> {
        return this.selectItem(selectedOptionPosition, searchParameters)
    }

    override fun setPriceFromText(position: Int, newText: String): List<RefineDrawerRow> {
        // Stored before delegating, because createRefineItems reads searchText to decide whether to show
        // matches.
        searchText = newText
        matchingPairs = ArrayList()
        return super.setPriceFromText(position, newText)
    }

    private fun selectItem(selectedOptionPosition: Int, searchParameters: SearchParameters): Pair<List<RefineDrawerRow>, SearchParameters> {
        val row = items[selectedOptionPosition]
        if (row is RefineDrawerOptionRow) {
            // If user has typed a search query, flag it so that the selected quick filter will be automatically enabled
            if (searchText.isNotEmpty()) {
                textSearchActive = true
            }

            val selectedValue = row.backingData
            // An empty value resets to the top level with nothing selected, which also clears the
            // dependent selection.
            if (selectedValue == "") {
                return applySelection(searchParameters, "", false)
            }

            if (matchingPairs.isNotEmpty()) {
                // Maps the row position to its entry in matchingPairs by subtracting two; for
                // example, row 5 reads matchingPairs[3].
                val parentValuePair = matchingPairs[adjustIndex(selectedOptionPosition)]
                // Clear search text if an item is selected
                searchText = ""
                matchingPairs = ArrayList()

                // A null parent means a top-level option was picked, so only the top level is
                // applied. Otherwise the pair's parent becomes the top-level selection before the
                // child value is resolved against it.
                return if (parentValuePair.first != null) {
                    nonDependentSelection = parentValuePair.first!!
                    selectValue(selectedValue, searchParameters)
                } else { // Set parent values selection if were at the 1st level.
                    nonDependentSelection = parentValuePair.second.value
                    applySelection(searchParameters, nonDependentSelection, false)
                }
            } else if (nonDependentSelection.isNotEmpty() && !hasOptionMatching(selectedValue)) {
                return selectValue(selectedValue, searchParameters)
            } else {
                // Reached for top-level values; filter()[0] throws if the value is absent from
                // optionsList.
                val selectedOption = attributeData.optionsList.filter { it.value == selectedValue }[0].value
                return applySelection(searchParameters, selectedOption ?: "", false)
            }
        }
        return refineWith(searchParameters)
    }

    private fun hasOptionMatching(value: String?): Boolean {
        return attributeData.optionsList.any { value == it.value }
    }

    private fun selectValue(selectedValue: String?, searchParameters: SearchParameters): Pair<List<RefineDrawerRow>, SearchParameters> {
        val selectedOption: String

        val valueList = dependentAttributeData.dependentAttributeData.getOptionsList(nonDependentSelection)

        // If the value is not among the current parent's children, the current query is
        // kept, so applySelection sees no change and leaves the parameters as they are.
        selectedOption = if (valueList.any { selectedValue == it.value }) {
            valueList.first { selectedValue == it.value }.value
        } else {
            query
        }

        return applySelection(searchParameters, selectedOption, selectedOption.isNotEmpty())
    }

    private fun applySelection(searchParameters: SearchParameters, selectedOption: String, dependentValue: Boolean): Pair<List<RefineDrawerRow>, SearchParameters> {
        var p = searchParameters
        // Parameters are rebuilt only when the selection actually changes; otherwise they are
        // returned unchanged.
        if (selectedOption != query) {
            query = selectedOption
            if (!dependentValue) {
                nonDependentSelection = selectedOption
                attributeData.selectedOption = nonDependentSelection
                // Picking a top-level value always drops any dependent selection.
                dependentAttributeData.selectedOption = null
            } else {
                // The parent's selection is assigned before setParentValue is given attributeData.
                attributeData.selectedOption = nonDependentSelection
                dependentAttributeData.setParentValue(attributeData)
                dependentAttributeData.selectedOption = query
            }
            updateSelectionState()
            p = SearchParametersFactory.Builder(p)
                    .updateAttribute(attributeData)
                    .updateAttribute(dependentAttributeData)
                    .build()
        }
        return refineWith(p)
    }

    override fun refreshItems(): MutableList<RefineDrawerRow> {
        val rows = super.refreshItems()
        items = rows
        return rows
    }

    override fun createRefineItems(): MutableList<RefineDrawerRow> {
        val rows = super.createRefineItems()

        // Create and add the "Enable quick filter" toggle
        if (isWithinOptionLimit) {
            rows.add(RefineDrawerQuickFilterRow(sourceId = getSourceId(), hint = getLabel(), showExtraButton = textSearchActive))
        }

        // If a quick filter was added, then enabled it automatically
        if (textSearchActive) {
            textSearchActive = false
            matchingPairs = emptyList()
        }

        // Depending on user navigation, the presented content will change.
        return when {
            // A single typed character does not switch to matching mode; at least two are needed.
            searchText.length > 1 -> addMatchingOptions(rows)
            // The dependent list is shown only while a top-level value is selected and the
            // dependent attribute has a parent.
            nonDependentSelection.length > 0 && dependentAttributeData.hasDependentParent() -> addDependentOptions(rows)
            else -> addAllOptions(rows)
        }
    }

    private fun addAllOptions(rows: MutableList<RefineDrawerRow>): MutableList<RefineDrawerRow> {
        rows.add(RefineDrawerOptionRow(sourceId = getSourceId(),
                title = context.resources.getString(R.string.Any),
                isParent = dependentAttributeData.hasDependentParent(),
                checked = TextUtils.isEmpty(query)))

        val optionsList = attributeData.optionsList
        for (i in optionsList.indices) {
            val option = optionsList[i]
            rows.add(RefineDrawerOptionRow(sourceId = getSourceId(),
                    title = option.localizedLabel,
                    isParent = dependentAttributeData.hasDependentParent(),
                    checked = query == option.value,
                    backingData = option.value))
        }
        return rows
    }

    /**
     * Adds all top-level and dependent options whose label contains the search text,
     * or a "no results" row if none of them match.
     *
     * @param options The list of row objects for the filter drawer.
     */
    private fun addMatchingOptions(options: MutableList<RefineDrawerRow>): MutableList<RefineDrawerRow> {
        matchingPairs = collectDependentOptions()
                .filter { it.second.localizedLabel.contains(searchText, true) }

        val matchingOptions = matchingPairs.map { pair ->
            RefineDrawerOptionRow(
                    sourceId = getSourceId(),
                    title = pair.second.localizedLabel,
                    subtitle = disambiguateLabel(matchingPairs, pair),
                    checked = query == pair.second.value,
                    backingData = pair.second.value)
        }

        if (matchingOptions.isNotEmpty()) {
            options.addAll(matchingOptions)
        } else {
            options.add(RefineDrawerOptionRow(sourceId = getSourceId(), title = context.resources.getString(R.string.NoResults), isNoResults = true))
        }

        return options
    }

    /**
     * Returns a list of all dependent and local options of the active RefineSource.
     * Each dependent option is given as a pair object: Pair<parent_option_value, nested_option>.
     * Each top-level option will contain a pair object with a null-valued first item (Pair<null, nested_option>).
     *
     * @return A list of all dependent options as Pairs.
     */
    private fun collectDependentOptions(): MutableList<Pair<String?, SupportedValue>> {
        val dependentValues = mutableListOf<Pair<String?, SupportedValue>>()

        // First add parent options to the list
        for (parentValue in attributeData.optionsList) {
            dependentValues.add(Pair(null, parentValue))
        }

        // Then add child options
        if (dependentAttributeData.dependentAttributeData != null) {
            for (parent in dependentAttributeData.dependentAttributeData.optionsListMap.keys) {
                for (child in dependentAttributeData.dependentAttributeData.optionsListMap[parent]
                        ?: emptyList()) {
                    dependentValues.add(Pair(parent, child))
                }
            }
        }

        return dependentValues
    }

    /**
     * When an option row item is shared by multiple dependent value options, its label will fail to uniquely
     * identify itself, e.g. two parent options may contain a child option with the same label.
     * This function is used to determine if an option should be disambiguated, and if possible, returns
     * the display label of its parent value.
     *
     * @param allDependentValues All dependent options as Pairs.
     * @param indexedValue       An entry of allDependentValues
     * @return The parent value's display label if the label matches the label of a sibling option, otherwise empty.
     */
    private fun disambiguateLabel(allDependentValues: List<Pair<String?, SupportedValue>>, indexedValue: Pair<String?, SupportedValue>): String {
        // The count includes the option itself, so more than one means another option shares the
        // label. For example, two children labeled the same under different parents each get their
        // parent's label, but top-level options never do because their parent is null.
        val labelMatchesSiblingOption = allDependentValues.count { item ->
            item.second.localizedLabel == (indexedValue.second.localizedLabel)
        } > 1
        val disambiguationLabel: String
        val parentValue = indexedValue.first

        disambiguationLabel = if (labelMatchesSiblingOption && parentValue != null) {
            attributeData.getOptionDisplayFromOption(parentValue) ?: ""
        } else {
            ""
        }

        return disambiguationLabel
    }

    private fun addDependentOptions(rows: MutableList<RefineDrawerRow>): MutableList<RefineDrawerRow> {
        rows.add(RefineDrawerOptionRow(sourceId = getSourceId(),
                title = context.resources.getString(R.string.Any),
                isParent = dependentAttributeData.hasDependentParent(),
                checked = TextUtils.isEmpty(query)))

        rows.add(RefineDrawerOptionRow(sourceId = getSourceId(),
                title = attributeData.getOptionDisplayFromOption(nonDependentSelection),
                checked = attributeData.optionsList.any { option -> query == option.value },
                isParent = true,
                backingData = nonDependentSelection))

        val valueList = dependentAttributeData.dependentAttributeData?.getOptionsList(nonDependentSelection)

        if (valueList != null) {
            for (value in valueList) {
                rows.add(RefineDrawerOptionRow(sourceId = getSourceId(),
                        title = value.localizedLabel,
                        checked = query == value.value,
                        backingData = value.value))
            }
        }

        return rows
    }

    override fun getLabel(): String {
        return if (!TextUtils.isEmpty(this.dependentAttributeData.displayString)) {
            "${attributeData.displayString} & ${dependentAttributeData.displayString}"
        } else {
            attributeData.displayString
        }
    }

    override fun getSelectedLabel(): String {
        return if (TextUtils.isEmpty(query) || TextUtils.equals(query, context.resources.getString(R.string.Any))) {
            ""
        } else if (query != nonDependentSelection && query.isNotEmpty() && nonDependentSelection.isNotEmpty()) {
            val parentValue = attributeData.getOptionDisplayFromOption(attributeData.selectedOption)
            val dependentValue = dependentAttributeData.getOptionDisplayFromOption(dependentAttributeData.selectedOption)

            "$parentValue $dependentValue"
        } else {
            attributeData.getOptionDisplayFromOption(query)
        }
    }

    override fun updateQuery(searchParameters: SearchParameters) {
        // A dependent value in the parameters becomes query directly; otherwise the
        // superclass resolves the selection. Either way the top-level value is read back into
        // nonDependentSelection.
        if (searchParameters.attributes[dependentAttributeData.name] != null) {
            query = searchParameters.attributes[dependentAttributeData.name] as String? ?: ""
            nonDependentSelection = searchParameters.attributes[this.attributeData.name] as String? ?: ""
        } else {
            super.updateQuery(searchParameters)
            nonDependentSelection = searchParameters.attributes[this.attributeData.name] as String? ?: ""
        }
    }

    override fun getItemCount(): Int {
        // When expanded, the count comes from the rows kept by the last refreshItems call.
        return if (isExpanded()) {
            items.size
        } else {
            super.getItemCount()
        }
    }

    private fun updateSelectionState() {
        when {
            // With both names present, names and values are joined with ";"; for example, names a
            // and b give "a;b".
            this.attributeData.name.isNotEmpty() && this.dependentAttributeData.name.isNotEmpty() -> logRefineChange("${attributeData.name};${dependentAttributeData.name}", "${attributeData.selectedOption};${dependentAttributeData.selectedOption}")
            attributeData.name.isNotEmpty() -> logRefineChange(attributeData.name, attributeData.selectedOption)
            dependentAttributeData.name.isNotEmpty() -> logRefineChange(dependentAttributeData.name, dependentAttributeData.selectedOption)
        }
    }

    /**
     * Converts a row position into an index of the matching pairs by skipping the two rows before them.
     */
    private fun adjustIndex(position: Int): Int {
        return position - 1 - 1
    }
}
