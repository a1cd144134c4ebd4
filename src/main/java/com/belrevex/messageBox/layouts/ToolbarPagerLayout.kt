/*
 * Builds a full-screen frame that stacks a ViewPager, a circle page indicator and a transparent
 * toolbar in that order, so later children draw over earlier ones. Callers reach the three views
 * through lateinit fields after createView has run.
 */
package com.belrevex.messageBox.layouts

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.belrevex.messageBox.R
import me.relex.circleindicator.CircleIndicator
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.viewPager
import org.jetbrains.anko.wrapContent

internal class ToolbarPagerLayout : AnkoComponent<Context> {
    override fun createView(ui: AnkoContext<Context>): View = with(ui) {
        frameLayout {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)

            viewPager = viewPager {
            }.apply { layoutParams = FrameLayout.LayoutParams(matchParent, matchParent) }

            // Added via createCircleIndicator with this frame as ViewManager, then placed
            // bottom-centre, 24dp above the frame's bottom.
            circleIndicator = createCircleIndicator(this).apply {
                layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
                    bottomMargin = this@frameLayout.dip(24)
                }
            }

            // Added last so it lies over the pager; its transparent background lets pages show
            // through.
            toolbar = toolbar(R.style.ThemeOverlay_AppCompat_Dark_ActionBar) {
                backgroundColor = Color.TRANSPARENT
                setTitleTextColor(Color.WHITE)
            } .apply { layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent) }
        }
    }

    /**
     * Any read before createView throws UninitializedPropertyAccessException.
     */
    lateinit var toolbar: Toolbar
    lateinit var viewPager: ViewPager
    lateinit var circleIndicator: CircleIndicator
}
