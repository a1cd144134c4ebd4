package com.ebay.app.search.refine.attribute

import com.ebay.app.R
import com.ebay.app.common.categories.CategoryManager
import com.ebay.app.common.categories.models.Category
import com.ebay.app.search.chips.models.RefineSourceId
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.search.models.SearchParametersFactory
import com.ebay.app.search.refine.models.RefineDrawerOptionRow
import com.ebay.app.search.refine.models.RefineDrawerRow

/**
 * The category section of the refine drawer: the search's category, with its parent above it (to
 * widen the search) and its subcategories below (to narrow it).
 */
class CategoryRefiner @JvmOverloads constructor(
    private val categoryManager: CategoryManager = CategoryManager.getInstance()
) : TextQueryRefineOptions() {

    /** The categories the option rows show, in row order. */
    private var categories: List<Category> = emptyList()

    override fun getSourceId(): RefineSourceId = RefineSourceId(RefineSourceId.Type.CATEGORY, null)

    override fun getLabel(): String = context.getString(R.string.Category)

    override fun getSelectedLabel(): String = currentCategory()?.name ?: ""

    override fun extractQuery(searchParameters: SearchParameters): String = searchParameters.categoryId ?: ""

    private fun currentCategory(): Category? = categoryManager.getItem(query)

    override fun createRefineItems(): MutableList<RefineDrawerRow> {
        val rows = super.createRefineItems()
        val current = currentCategory()
        // A top-level category has no parent: the root (all categories) widens its search.
        val parent = current?.parent ?: categoryManager.rootItem.takeIf { it.id != current?.id }
        categories = if (current == null) emptyList() else listOfNotNull(parent) + current + current.children
        categories.forEach {
            rows.add(RefineDrawerOptionRow(getSourceId(), it.name, isParent = it == parent,
                checked = it.id == query, backingData = it.id))
        }
        return rows
    }

    override fun getItemCount(): Int = if (isExpanded()) categories.size + 1 else super.getItemCount()

    override fun selectPosition(position: Int, searchParameters: SearchParameters): Pair<List<RefineDrawerRow>, SearchParameters> {
        // Row 0 is the header, so row 1 shows categories[0].
        val picked = categories.getOrNull(position - 1) ?: return refineWith(searchParameters)
        query = picked.id
        logRefineChange("categoryId", query)
        val builder = SearchParametersFactory.Builder(searchParameters).setCategoryId(query)
        // Another category drops the attribute filters of the old one.
        if (query != searchParameters.categoryId) {
            searchParameters.attributes.keys.forEach { builder.setAttribute(it, null) }
        }
        return refineWith(builder.build())
    }
}
