package com.ebay.app.search.views.hierarchy

import com.ebay.app.common.models.HierarchicalItem

/**
 * Finds the names that several items of a hierarchy share (e.g. two towns with one name in two
 * regions), so that those items can be shown with their parent's name beside them.
 */
class IdenticallyNamedHierarchyHelper<T : HierarchicalItem<T>> {

    /**
     * @return the names that occur more than once in the list
     */
    fun createNameSet(items: List<T>): Set<String> {
        return items.mapNotNull { it.name }
                .groupingBy { it }
                .eachCount()
                .filterValues { it > 1 }
                .keys
    }
}
