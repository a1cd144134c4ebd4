package com.ebay.app.common.adapters

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.ebay.app.R

/**
 * The pages of the navigation bar tutorial, in the order they are shown: each page's layout and
 * the text and icon of the button under it.
 */
enum class NavBarTutorialPage(@LayoutRes val layoutResId: Int, @StringRes val navText: Int, @DrawableRes val navIcon: Int) {
    PAGE_1(R.layout.navbar_tutorial_page_1, R.string.Next, R.drawable.ic_up_arrow),
    PAGE_2(R.layout.navbar_tutorial_page_2, R.string.GotItText, R.drawable.ic_check_box_24dp)
}
