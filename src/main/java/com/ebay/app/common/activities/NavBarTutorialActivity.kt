/*
 * Shows a paged tutorial for the navigation bar and marks it seen as soon as it opens. A view
 * pager with tab indicators holds the pages. Whenever a page is selected, the next button's label
 * and trailing icon change to that page's values. Tapping the button on any page starts the home
 * screen and closes the tutorial.
 */
package com.ebay.app.common.activities

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.ebay.app.R
import com.ebay.app.common.adapters.NavBarTutorialPage
import com.ebay.app.common.adapters.NavBarTutorialPagerAdapter
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.home.activities.HomeActivity
import com.google.android.material.tabs.TabLayout
import org.jetbrains.anko.support.v4.onPageChangeListener

class NavBarTutorialActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.navbar_tutotial_activity)

        // Set on creation, so leaving early still counts as seen.
        StateUtils().setNavBarTutorialSeen(true)

        setupNextButton()
        setupPagerAdapter()
        // setupWithViewPager builds tabs from the pager's adapter, so it runs after
        // setupPagerAdapter.
        setupTabs()
    }

    private fun setupTabs() {
        val tabs = requireViewById<TabLayout>(R.id.navBarTutorialTab)
        val viewPager = requireViewById<ViewPager>(R.id.tutorialViewPager)

        tabs.setupWithViewPager(viewPager)
    }

    private fun setupNextButton() {
        val nextTutorialPageView = requireViewById<TextView>(R.id.navBarTutorialNextPageView)

        nextTutorialPageView.setOnClickListener {
            startActivity(Intent(this@NavBarTutorialActivity, HomeActivity::class.java))
            finish()
        }

        // Sets the button for the first page up front, since the selection listener only reports
        // later page changes.
        applyPage(NavBarTutorialPage.PAGE_1)
    }

    private fun setupPagerAdapter() {
        requireViewById<ViewPager>(R.id.tutorialViewPager).adapter = NavBarTutorialPagerAdapter(this)
        requireViewById<ViewPager>(R.id.tutorialViewPager).onPageChangeListener {
            // The position indexes the enum's declaration order, so pager pages must follow it;
            // position 1 gives the second constant.
            onPageSelected { position ->
                applyPage(
                    NavBarTutorialPage.values()[position]
                )
            }
        }
    }

    private fun applyPage(page: NavBarTutorialPage) {
        val nextTutorialPageView = requireViewById<TextView>(R.id.navBarTutorialNextPageView)
        nextTutorialPageView.text = getString(page.navText)
        // Only the end-side drawable is set; 0 leaves the other sides empty.
        requireViewById<TextView>(R.id.navBarTutorialNextPageView)
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, page.navIcon, 0)
    }
}
