/*
 * Drives a two-row No/Yes refine section that sets whether search results must include images.
 * loadOptions copies the flag from the incoming SearchParameters into requireImages and rebuilds
 * the rows. selectPosition maps the tapped row to a value, writes it into new SearchParameters and
 * returns them through refineWith. requireImages is the state that both the row checkmarks and the
 * selected label read, so they reflect a search only after loadOptions has run for it.
 */
package com.ebay.app.search.refine.attribute

import com.ebay.app.R
import com.ebay.app.search.chips.models.RefineSourceId
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.search.models.SearchParametersFactory
import com.ebay.app.search.refine.models.RefineDrawerOptionRow
import com.ebay.app.search.refine.models.RefineDrawerRow

class ImageRequiredRefiner : RefineDataSource() {
    /**
     * Both labels are resolved once, at construction, and reused for the option rows and the
     * selected label.
     */
    private val yesLabel: String = context.resources.getString(R.string.YES)
    private val noLabel: String = context.resources.getString(R.string.NO)

    private var requireImages = false

    override fun getSourceId(): RefineSourceId {
        return RefineSourceId(RefineSourceId.Type.REQUIRE_IMAGES, null)
    }

    override fun getLabel(): String {
        return context.resources.getString(R.string.only_image_results)
    }

    override fun getSelectedLabel(): String {
        // When images are not required this returns an empty label, not the No label.
        return if (requireImages) yesLabel else ""
    }

    override fun loadOptions(
        searchParameters: SearchParameters,
        reload: Boolean,
    ): List<RefineDrawerRow> {
        super.loadOptions(searchParameters, reload)
        requireImages = searchParameters.isRequireImages
        return refreshItems()
    }

    override fun selectPosition(
        position: Int,
        searchParameters: SearchParameters,
    ): Pair<List<RefineDrawerRow>, SearchParameters> {
        return when (position) {
            // Positions follow the row layout: 0 is the header, 1 is the No row and 2 is the Yes
            // row. Any other position, such as the header, returns the parameters unchanged
            // through refineWith.
            1 -> applyRequireImages(false, searchParameters)
            2 -> applyRequireImages(true, searchParameters)
            else -> refineWith(searchParameters)
        }
    }

    private fun applyRequireImages(
        value: Boolean,
        searchParameters: SearchParameters,
    ): Pair<List<RefineDrawerRow>, SearchParameters> {
        var newParams = searchParameters

        // A change is logged only when the value actually changes. The parameters are rebuilt
        // either way, so the returned SearchParameters always carry the flag explicitly.
        if (requireImages != value) {
            requireImages = value
            logRefineChange("pictureRequired", requireImages.toString())
        }

        newParams = SearchParametersFactory.Builder(newParams)
            .setRequireImages(requireImages)
            .build()

        return refineWith(newParams)
    }

    override fun createRefineItems(): MutableList<RefineDrawerRow> {
        val refineItems = super.createRefineItems()

        // Exactly one of the two rows is checked, because they use opposite values of
        // requireImages.
        refineItems.add(RefineDrawerOptionRow(getSourceId(), noLabel, checked = !requireImages))
        refineItems.add(RefineDrawerOptionRow(getSourceId(), yesLabel, checked = requireImages))

        return refineItems
    }

    override fun getItemCount(): Int {
        return if (isExpanded()) {
            // header, No, Yes
            3
        } else {
            super.getItemCount()
        }
    }
}
