/*
 * Builds a small category tree with repeated ids, prunes it with HierarchyPruner and reads the
 * result back as a compact string through the ids helper.
 */
package com.ebay.app.common.cache

import com.ebay.app.common.categories.models.Category
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HierarchyPrunerTest {

    private fun category(id: String, vararg children: Category) =
        Category(null, id, "name$id", -1).apply { setChildItems(children.toList()) }

    /**
     * Renders a node as its id followed by its children in parentheses, for example "1(3)"; a
     * childless node is its id alone.
     */
    private fun ids(item: Category): String =
        item.id + item.children.joinToString(",", "(", ")") { ids(it) }.takeIf { item.children.isNotEmpty() }.orEmpty()

    @Test
    fun dropsIdsSeenOnThePathOrInAnEarlierSibling() {
        val shared = category("3")
        val root = category("0", category("1", shared, category("0")), category("2", category("3"), category("4")))

        // assertSame below requires prune to return the very root object it was given.
        val pruned = HierarchyPruner<Category>().prune(root)

        // the root id under "1" is a cycle, and "3" under "2" was already seen under "1"
        assertSame(root, pruned)
        assertEquals("0(1(3),2(4))", ids(pruned))
    }
}
