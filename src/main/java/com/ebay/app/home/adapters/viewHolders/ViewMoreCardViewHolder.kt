/*
 * Acts as the "view more" card of the home feed gallery; bind ignores the ad and only sets a click
 * handler. A tap builds search parameters for the default category, the repository's location ids,
 * ads with images and the featured gallery flag. It wraps them with an action bar title in a
 * Bundle and opens BrowseAdListActivity with HomeActivity named as parent.
 */
package com.ebay.app.home.adapters.viewHolders

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ebay.app.R
import com.ebay.app.common.adapters.AdListRecyclerViewAdapter
import com.ebay.app.common.adapters.viewholders.AdViewHolder
import com.ebay.app.common.config.AppConfig
import com.ebay.app.common.location.LocationRepository
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.common.utils.DefaultAppInstance
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.home.activities.HomeActivity
import com.ebay.app.search.browse.activities.BrowseAdListActivity
import com.ebay.app.search.helpers.SearchHelper
import com.ebay.app.search.models.SearchParameters
import com.ebay.app.search.models.SearchParametersFactory

class ViewMoreCardViewHolder(adView: View) : AdViewHolder<Ad>(adView) {
    override fun getDisplayType(): AdListRecyclerViewAdapter.DisplayType {
        return AdListRecyclerViewAdapter.DisplayType.HOME_FEED_VIEW_MORE_CARD
    }

    override fun bind(classifiedAd: Ad) {
        itemView.setOnClickListener {
            val bundle: Bundle = createBundle()
            val intent = Intent(context, targetActivity())
            intent.putExtra("args", bundle)
            // The parent is passed as a class name string, not as a Class.
            intent.putExtra("ParentActivity", HomeActivity::class.java.name)
            context.startActivity(intent)
        }
    }

    private fun targetActivity(): Class<*> {
        return BrowseAdListActivity::class.java
    }

    private fun createBundle(): Bundle {
        val bundle = Bundle()
        // Stored under "search-parameters"; the whole bundle travels under the "args" extra.
        bundle.putParcelable("search-parameters", searchParameters())
        bundle.putString("com.ebay.app.ACTION_BAR_TITLE",
            DefaultAppInstance.getInstance().resources.getString(R.string.HomePageGalleryCardTitle))
        return bundle
    }

    private fun searchParameters(): SearchParameters {
        val searchParamsBuilder = SearchParametersFactory.Builder()
            .setLocationIds(LocationRepository.getInstance().locationIds)
            .setRequireImages(true)
            .setCategoryId(AppConfig.getInstance().getDefaultCategoryId())
            .addExtraParam("featuredWith", "AD_GP_HP_GALLERY")

        // The check runs on an intermediate build that has no distance yet. When it holds, max
        // distance is set to "0"; otherwise it takes the stored value from StateUtils.
        if (SearchHelper().shouldIgnoreMaxDistance(searchParamsBuilder.build())) {
            searchParamsBuilder.setMaxDistance("0")
        } else {
            searchParamsBuilder.setMaxDistance(StateUtils().getMaxDistance())
        }
        return searchParamsBuilder.build()
    }
}
