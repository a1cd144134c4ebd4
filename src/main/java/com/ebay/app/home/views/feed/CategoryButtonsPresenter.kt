/*
 * Fills a home-screen category button strip from the home screen config, pins or unpins the search
 * bar by comparing button and search bar positions, and routes category taps. A tap goes to a
 * subcategory screen, a category screen or the all-categories view. Each tap sends one analytics
 * event. All outcomes go through the view interface, and the presenter keeps no mutable state of
 * its own.
 */
package com.ebay.app.home.views.feed

import android.graphics.Rect
import com.ebay.app.common.analytics.AnalyticsTracker
import com.ebay.app.common.categories.CategoryRepository
import com.ebay.app.common.config.DefaultAppConfig
import com.ebay.app.home.config.HomeScreenConfig
import com.ebay.app.home.models.ButtonSpec

class CategoryButtonsPresenter(
        private val view: CategoryButtonsView,
        private val appConfig: DefaultAppConfig = DefaultAppConfig.getInstance(),
        private val analyticsBuilder: AnalyticsTracker = AnalyticsTracker(),
        private val homeScreenConfig: HomeScreenConfig = DefaultAppConfig.getInstance().homeScreenConfig,
        private val rootCategoryId: String = CategoryRepository.getInstance().getRootId()
) {
    interface CategoryButtonsView {
        fun showAllCategories()
        fun addCategoryButton(buttonSpec: ButtonSpec)
        fun pinSearchBar()
        fun unpinSearchBar()
        fun openCategoryScreen(catId: String)
        fun openSubcategoryScreen(catId: String)
    }

    fun showAllCategories() {
        // A null spec list adds no buttons.
        homeScreenConfig.buttonSpecs()?.forEach { button ->
            view.addCategoryButton(button)
        }
    }

    fun updateSearchBarPin(buttonRect: Rect, searchBarBounds: Rect, pinToTopThreshold: Int) {
        // Pins once the button's top is within the threshold of the search bar's top. For example,
        // tops 120 and 100 with threshold 30 give 20, so it pins; 140 gives 40, so it unpins.
        if (buttonRect.top - searchBarBounds.top <= pinToTopThreshold) {
            view.pinSearchBar()
        } else {
            view.unpinSearchBar()
        }
    }

    fun openCategoryScreen(catId: String) {
        // An empty id opens all categories, and the event then reports the root category id
        // instead.
        if (catId.isNotEmpty()) {
            if (appConfig.subcategoryConfig().hasSubcategories(catId)) {
                view.openSubcategoryScreen(catId)
            } else {
                view.openCategoryScreen(catId)
            }
            analyticsBuilder
                    .setPageName("Homepage")
                    .setCustomDimension(10, catId)
                    .sendEvent("HomeScreenCategoryClicked")
        } else {
            view.showAllCategories()
            analyticsBuilder
                    .setPageName("Homepage")
                    .setCustomDimension(10, rootCategoryId)
                    .sendEvent("HomeScreenCategoryClicked")
        }
    }
}
