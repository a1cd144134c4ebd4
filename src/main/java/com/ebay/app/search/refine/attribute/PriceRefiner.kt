/*
 * Manages the price section: a list of price types from search metadata, where the "PRICE_RANGE"
 * type gets min and max text entry rows beneath it. The chosen type is kept in the inherited query
 * and the range bounds in minPrice and maxPrice. Typing a bound only updates memory and sets
 * pendingUpdate; refineParameters or applyToParameters later writes those values into
 * SearchParameters. Tapping another type writes them at once through selectPriceType. Row
 * positions come from the order of priceTypes, so createRefineItems, countItems and
 * positionToIndex must agree on one layout: a header, one row per type, and two extra rows after
 * the range type.
 */
package com.ebay.app.search.refine.attribute

import android.text.InputType
import android.text.TextUtils
import com.ebay.app.R
import com.ebay.app.common.models.PriceType
import com.ebay.app.common.utils.PriceTextFormatter
import com.ebay.app.search.chips.models.RefineSourceId
import com.ebay.app.search.models.SearchMetaData
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.search.models.SearchParametersFactory
import com.ebay.app.search.refine.models.RefineDrawerOptionRow
import com.ebay.app.search.refine.models.RefineDrawerRow
import com.ebay.app.search.refine.models.RefineDrawerTextEntryRow

class PriceRefiner : TextQueryRefineOptions() {
    /**
     * Marks an unset bound. It is also the value written to the parameters when a non-range type
     * clears the bounds.
     */
    private val noValue: Int = -1
    private var priceTypes: MutableList<PriceType> = ArrayList()
    private var minPrice = noValue
    private var maxPrice = noValue
    /**
     * Set by setPriceFromText and cleared by applyPriceRange and selectPosition. While it is true,
     * the query and bounds held in memory are newer than the SearchParameters passed in.
     */
    private var pendingUpdate = false
    /**
     * Text entry positions, updated whenever the items are recreated.
     */
    private var minPricePosition = -1
    private var maxPricePosition = -1

    override fun getLabel(): String {
        return context.resources.getString(R.string.Price)
    }

    override fun getSelectedLabel(): String {
        // "ALL" gives an empty label and "PRICE_RANGE" formats the bounds. Any other key shows the
        // value of the matching price type, or an empty label if none matches.
        if (query == "ALL") {
            return ""
        }

        if (query == "PRICE_RANGE") {
            return PriceTextFormatter.getValueString(query, minPrice, maxPrice, priceTypes)
        }

        if (query.isNotEmpty()) {
            val priceType = priceTypes.find { query == it.key }
            return priceType?.value ?: ""
        }

        return ""
    }

    override fun getSourceId(): RefineSourceId {
        return RefineSourceId(RefineSourceId.Type.PRICE, null)
    }

    override fun loadOptions(searchParameters: SearchParameters, reload: Boolean): List<RefineDrawerRow> {
        // Load the latest price values into memory.
        minPrice = searchParameters.minPrice
        maxPrice = searchParameters.maxPrice
        return super.loadOptions(searchParameters, reload)
    }

    override fun extractQuery(searchParameters: SearchParameters): String {
        return searchParameters.priceType
    }

    override fun refineParameters(
        position: Int,
        searchParameters: SearchParameters,
    ): Pair<List<RefineDrawerRow>, SearchParameters> {
        // A text entry left values pending, so the current query and bounds are folded into the
        // parameters before delegating.
        if (pendingUpdate) {
            val builder = SearchParametersFactory.Builder(searchParameters)
                .setPriceType(query)
            applyPriceRange(builder)
            return super.refineParameters(position, builder.build())
        }
        return super.refineParameters(position, searchParameters)
    }

    override fun selectPosition(
        position: Int,
        searchParameters: SearchParameters,
    ): Pair<List<RefineDrawerRow>, SearchParameters> {
        // Map the view position to its index in priceTypes.
        val priceTypesIndex = positionToIndex(position)
        // Tapping the range option itself leaves query as it is. Range mode is entered only once a
        // bound is typed, in setPriceFromText.
        return if (TextUtils.equals(priceTypes[priceTypesIndex].key, "PRICE_RANGE")) {
            // Don't update the stored query value for Price_Range.
            refineWith(searchParameters)
        } else {
            // Choosing a concrete type drops the pending text state. applyPriceRange then resets
            // both bounds, because the type is not PRICE_RANGE.
            pendingUpdate = false
            selectPriceType(priceTypesIndex, searchParameters)
        }
    }

    private fun selectPriceType(
        index: Int,
        searchParameters: SearchParameters,
    ): Pair<List<RefineDrawerRow>, SearchParameters> {
        query = priceTypes[index].key
        // This is logged before applyPriceRange runs, so the "new" min and max shown are the
        // in-memory values from before any reset.
        logRefineChange("price", describeChange(searchParameters))
        val builder = SearchParametersFactory.Builder(searchParameters)
            .setPriceType(query)
        applyPriceRange(builder)

        return refineWith(builder.build())
    }

    private fun applyPriceRange(builder: SearchParametersFactory.Builder) {
        pendingUpdate = false
        // Every non-range type clears both bounds. For example, switching from a 10–50 range to
        // another type writes -1 and -1.
        if (!TextUtils.equals(query, "PRICE_RANGE")) {
            // Leaving range mode
            minPrice = noValue
            maxPrice = noValue
        }
        builder.setMinPrice(minPrice)
            .setMaxPrice(maxPrice)
    }

    override fun setPriceFromText(position: Int, newText: String): List<RefineDrawerRow> {
        pendingUpdate = true
        // The position is matched against the positions recorded by the last createRefineItems.
        // Empty or non-numeric text sets the bound to noValue: "" gives -1, "abc" gives -1 and
        // "25" gives 25.
        if (position == minPricePosition) {
            minPrice = newText.toIntOrNull() ?: noValue
        } else if (position == maxPricePosition) {
            maxPrice = newText.toIntOrNull() ?: noValue
        }
        var rangePosition = -1
        var itemPosition = -1

        // if we are entering a min or max value, always switch to RANGE
        if (minPrice != noValue || maxPrice != noValue) {
            // When query already is PRICE_RANGE, it only sets itemPosition, so rangePosition stays
            // -1 and query is unchanged. The switch happens only when the current query is found
            // among the types and a range type also exists.
            for ((index, priceType) in priceTypes.withIndex()) {
                if (TextUtils.equals(priceType.key, query)) {
                    itemPosition = index
                } else if (TextUtils.equals(priceType.key, "PRICE_RANGE")) {
                    rangePosition = index
                }
            }
            if (rangePosition > -1 && itemPosition > -1) {
                query = priceTypes[rangePosition].key
            }
        }
        // Rebuilding the rows lets the checkmarks follow a query that may have switched to the
        // range type.
        return refreshItems()
    }

    /**
     * When an update is pending, findPriceTypeIndex rebuilds the parameters from the current
     * query. If the query is not among the types, the first type is used.
     */
    override fun applyToParameters(searchParameters: SearchParameters): SearchParameters {
        // A text entry may have left an update pending; rebuild the parameters from the stored values.
        return if (pendingUpdate) {
            // Construct again as if the user had selected the current price type
            selectPriceType(findPriceTypeIndex(query), searchParameters).second
        } else {
            super.applyToParameters(searchParameters)
        }
    }

    private fun findPriceTypeIndex(priceKey: String): Int {
        // Returns the first index whose key equals priceKey, or 0 when none does.
        return priceTypes.indices.firstOrNull {
            TextUtils.equals(priceTypes[it].key, priceKey)
        } ?: 0
    }

    override fun loadSearchMetaData(data: SearchMetaData?): List<RefineDrawerRow> {
        data?.let { metadata ->
            // Only update if the price types actually changed
            if (priceTypes != PriceTextFormatter.getPriceTypes(metadata)) {
                priceTypes = PriceTextFormatter.getPriceTypes(metadata)
                // A default is chosen only when there is a real choice and nothing is selected
                // yet. A single-type list leaves query untouched.
                if (hasMultiplePriceTypes() && TextUtils.isEmpty(query)) {
                    query = priceTypes[0].key
                }
            }
        }
        return refreshItems()
    }

    override fun refreshItems(): MutableList<RefineDrawerRow> {
        // setShowOptions gets false when there is more than one price type and true otherwise. It
        // is re-evaluated on every refresh, so metadata changes take effect.
        setShowOptions(!hasMultiplePriceTypes())
        return super.refreshItems()
    }

    override fun createRefineItems(): MutableList<RefineDrawerRow> {
        val refineItems = super.createRefineItems()

        // Both positions are reset here, so a list without a range type leaves them at -1 and no
        // text entry matches in setPriceFromText.
        minPricePosition = -1
        maxPricePosition = -1
        // Starts at 1, after the one header row that countItems counts. For types [A, PRICE_RANGE,
        // B], A sits at 1, the range option at 2, min at 3, max at 4 and B at 5.
        var position = 1
        priceTypes.forEach {
            refineItems.add(
                RefineDrawerOptionRow(
                    getSourceId(),
                    it.value,
                    checked = TextUtils.equals(it.key, query),
                ),
            )
            position++
            if (TextUtils.equals(it.key, "PRICE_RANGE")) {
                // Update 'private' price text fields positions
                minPricePosition = position
                refineItems.add(
                    RefineDrawerTextEntryRow(
                        sourceId = getSourceId(),
                        label = context.resources.getString(R.string.MinimumPrice),
                        value = if (minPrice == noValue) "" else minPrice.toString(),
                        inputType = InputType.TYPE_CLASS_NUMBER,
                        contentDescription = context.getString(R.string.PriceItemPositionMin),
                    ),
                )
                position++
                maxPricePosition = position
                refineItems.add(
                    RefineDrawerTextEntryRow(
                        sourceId = getSourceId(),
                        label = context.resources.getString(R.string.MaximumPrice),
                        value = if (maxPrice == noValue) "" else maxPrice.toString(),
                        inputType = InputType.TYPE_CLASS_NUMBER,
                        contentDescription = context.getString(R.string.PriceItemPositionMax),
                        lastTextInputFieldInSelection = true,
                    ),
                )
                position++
            }
        }

        return refineItems
    }

    /**
     * counts the rows shown when expanded: the header plus one per price type,
     * with two more for the price range text fields.
     */
    private fun countItems(): Int {
        // Header
        var displaySize = 1
        // For [A, PRICE_RANGE, B] this gives 1 + 1 + 3 + 1 = 6 rows.
        priceTypes.forEach {
            // display plus any type range text views
            displaySize += if (TextUtils.equals(it.key, "PRICE_RANGE")) 3 else 1
        }
        return displaySize
    }

    /**
     * computes the index in the priceTypes list that corresponds to the given position, taking into
     * account the price range option consumes 3 positions.
     */
    private fun positionToIndex(inPosition: Int): Int {
        // With [A, PRICE_RANGE, B], position 2 gives 2−1=1 and then 1−3=−2, so index 1. Positions
        // 3 and 4, the text fields, also give index 1. Position 5 gives 5−1−3=1 and then 1−1=0, so
        // index 2. Position 0, or any position past the last row, returns -1.
        var position = inPosition
        if (position > 0) {
            for (index in priceTypes.indices) {
                // Price range has three items, the selector + 2 text fields
                position -= if (TextUtils.equals(priceTypes[index].key, "PRICE_RANGE")) 3 else 1
                if (position <= 0) {
                    return index
                }
            }
        }
        return -1
    }

    override fun getItemCount(): Int {
        return when {
            // A collapsed section shows no rows and an expanded one shows countItems. Any other
            // state falls back to the base count.
            isCollapsed() -> 0
            isExpanded() -> countItems()
            else -> super.getItemCount()
        }
    }

    /**
     * returns true if the price types contain more than a single possible selection.
     */
    private fun hasMultiplePriceTypes(): Boolean {
        return priceTypes.size > 1
    }

    /**
     * Unset bounds appear as -1 in this log text.
     */
    private fun describeChange(old: SearchParameters): String {
        return String.format(
            "PriceType: [ old:%s, new:%s ]" +
                " MinPrice: [ old:%d, new:%d ]" +
                " MaxPrice: [ old:%d, new:%d ]",
            old.priceType,
            query,
            old.minPrice,
            minPrice,
            old.maxPrice,
            maxPrice,
        )
    }
}
