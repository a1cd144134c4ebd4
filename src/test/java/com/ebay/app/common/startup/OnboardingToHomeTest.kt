package com.ebay.app.common.startup

import android.widget.TextView
import com.ebay.app.R
import com.ebay.app.common.activities.NavBarTutorialActivity
import com.ebay.app.common.utils.StateUtils
import com.ebay.app.home.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingToHomeTest {

    @Test
    fun theOnboardingIsShownOnceAndItsNextButtonOpensHome() {
        assertFalse(StateUtils().isNavBarSuppressed())

        val activity = Robolectric.buildActivity(NavBarTutorialActivity::class.java).setup().get()
        assertTrue(StateUtils().isNavBarSuppressed())

        activity.requireViewById<TextView>(R.id.navBarTutorialNextPageView).performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
