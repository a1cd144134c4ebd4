/*
 * Cuts a tree in place, depth-first, keeping only the first occurrence of each id, which also
 * breaks cycles.
 */
package com.ebay.app.common.cache

import com.ebay.app.common.models.HierarchicalItem

class HierarchyPruner<T : HierarchicalItem<T>> {
    fun prune(root: T) : T {
        return pruneItem(root, emptySet()).first
    }

    private fun pruneItem(item: T, ids: Set<String>): Pair<T, Set<String>> {
        val newIds = ids.toHashSet()
        newIds.add(item.id)
        val newChildren = mutableListOf<T>()

        for (child in item.children) {
            // newIds holds ancestors plus earlier siblings' subtrees, so repeats and
            // back-references are dropped.
            if (newIds.contains(child.id)) continue
            val pruned = pruneItem(child, newIds)
            newChildren.add(pruned.first)
            newIds.addAll(pruned.second)
        }

        item.setChildItems(newChildren.toList())

        return Pair(item, newIds)
    }
}
