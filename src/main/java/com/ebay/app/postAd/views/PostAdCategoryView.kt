/*
 * Each tap starts a chain of dialogs at the root category, one dialog per level, until a leaf is
 * picked. The label is redrawn on attach, after a pick, and on every AdUpdatedEvent, for which the
 * view is registered on the default event bus only between attach and detach.
 */
package com.ebay.app.postAd.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ebay.app.R
import com.ebay.app.common.categories.CategoryManager
import com.ebay.app.common.categories.models.Category
import com.ebay.app.postAd.events.AdUpdatedEvent
import com.ebay.app.postAd.events.PriceEditingEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The category row of the post form: the ad's category, chosen by going down the category tree
 * to a category without subcategories. A new category is written to the ad and announced as a
 * PriceEditingEvent, which loads its posting rules. Valid once a category below the root is set.
 */
class PostAdCategoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PostAdBaseView(context, attrs, defStyleAttr) {

    private val categoryText = TextView(context)

    init {
        addView(categoryText)
        setOnClickListener { showChoices(CategoryManager.getInstance().getItem(CategoryManager.getInstance().rootId)) }
    }

    override fun isValid(): Boolean {
        val categoryId = postingAd.categoryId
        // A null or empty id and the root id both count as no category; for example, an ad still
        // set to the root fails until a leaf is chosen.
        return !categoryId.isNullOrEmpty() && categoryId != CategoryManager.getInstance().rootId
    }

    override fun validate() {
        categoryText.error = if (isValid()) null else context.getString(R.string.Required)
    }

    override fun resetState() {
        categoryText.error = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
        showCategory()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    @Subscribe
    fun onEvent(event: AdUpdatedEvent) {
        showCategory()
    }

    private fun showCategory() {
        val category = postingAd.categoryId?.let { CategoryManager.getInstance().getItem(it) }
        // The hint shows whenever the ad has no valid category or its id is not found in the
        // category manager.
        categoryText.text = if (isValid() && category != null) category.name else context.getString(R.string.post_category_hint)
    }

    private fun showChoices(parent: Category?) {
        // A null parent or a null child list shows nothing.
        val children = parent?.children ?: return
        AlertDialog.Builder(context)
            .setItems(children.map { it.name }.toTypedArray()) { _, which -> onChoice(children[which]) }
            .show()
    }

    private fun onChoice(category: Category) {
        // A category with subcategories only opens the next level; the ad is not changed until a
        // leaf is picked.
        if (category.children.isNotEmpty()) {
            showChoices(category)
            return
        }
        postingAd.categoryId = category.id
        postAdHost.notifyAdChanged()
        showCategory()
        EventBus.getDefault().post(PriceEditingEvent(category.id, false))
    }
}
