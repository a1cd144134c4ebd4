package com.ebay.app.common.adapters

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.ebay.app.R

/**
 * The pages of the nav-bar onboarding, in order: each page's layout, and the text and icon of the
 * button that leads on from it.
 */
enum class NavBarTutorialPage(@LayoutRes val layoutResId: Int, @StringRes val navText: Int, @DrawableRes val navIcon: Int) {
    PAGE_1(R.layout.navbar_tutorial_page_1, R.string.Next, 0),
    PAGE_2(R.layout.navbar_tutorial_page_2, R.string.navbar_tutorial_done, R.drawable.ic_check_box_24dp)
}
